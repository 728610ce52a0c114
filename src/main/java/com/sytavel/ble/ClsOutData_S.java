/*
 * Carries a response from SytavelService.ReceiveData: the data buffer and how many of its bytes
 * are valid.
 */
package com.sytavel.ble;

public class ClsOutData_S //定义出口返回接收数据结构体
{
  public short OutDataLen;
  public byte[] OutData;
  
  public ClsOutData_S(int len)
  {
    this.OutData = new byte[len];
  }
  
  public ClsOutData_S(short len, byte[] data)
  {
    this.OutDataLen = len;
    this.OutData = data;
  }
}
