package org.evrivel.zpsy.entity;

import java.io.Serializable;

/**
 * 商品状态. Carried in ScanResultEntity; nothing reads its fields.
 */
public class GoodsStatus implements Serializable {
}
