/*
 * Holder for a list of hash algorithms; it is null until assigned.
 */
package cn.telvotec.model;

import java.util.ArrayList;

public class HashAlgorithmList {

	public ArrayList<HashAlgorithm> algorithms = null;
}
