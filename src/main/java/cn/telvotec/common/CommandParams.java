package cn.telvotec.common;

/**
 * Parameters handed to a command's response processing.
 */
public class CommandParams {
}
