/*
 * Command parameters that add one int status, which starts at zero.
 */
package cn.telvotec.data;

import cn.telvotec.common.CommandParams;

public class KeyPairInfo extends CommandParams {

	public int status = 0;
}
