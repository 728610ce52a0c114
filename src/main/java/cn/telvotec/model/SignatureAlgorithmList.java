/*
 * Holder for a list of signature algorithms; it is null until assigned.
 */
package cn.telvotec.model;

import java.util.ArrayList;

public class SignatureAlgorithmList {

	public ArrayList<SignatureAlgorithm> algorithms = null;
}
