package cn.telvotec.common;

public class LengthRange {

	public long min = 0L;

	public long max = 0L;
}
