/*
 * Groups everything returned for one scanned code. That covers the goods bean, two batch lists of
 * different node types, the scan records for a suspect product, the code and its id, the first
 * scan record, a status object and a station. There is no logic: each setter stores the reference
 * it is given, and each getter returns it unchanged. Java serialization of the whole object graph
 * needs every referenced type and list implementation to be Serializable.
 */
package org.evrivel.zpsy.entity;

import java.io.Serializable;
import java.util.List;

public class ScanResultEntity implements Serializable{
    /**
     * 防伪实体
     */
    private CeccGoodsBean ceccGoods;
    /**
     * 备查批次实体
     */
    private List<GTNodeNew> list_batch;
    /**
     * 最初批次实体
     */
    private List<GTNodeEntity> list_ceccGoodsLotBatch;
    /**
     * 扫描记录
     */
    private List<ScanRecordEntity> list_ceccScanrecordForSuspectProduct;
    /**
     * 防伪码
     */
    private String code;
    /**
     * 防伪码id
     */
    private String codeId;
    /**
     * 扫描商品最初的信息
     */
    private ScanRecordEntity firstRecord;
    /**
     * 商品状态
     */
    private GoodsStatus goodsStatus;


    /**
     * Has no Java comment of its own; it holds a Station, which is Serializable, so serializing
     * this entity can reach it.
     */
    private Station station;

    public CeccGoodsBean getCeccGoods() {
        return ceccGoods;
    }

    public String getCode() {
        return code;
    }

    public String getCodeId() {
        return codeId;
    }

    public ScanRecordEntity getFirstRecord() {
        return firstRecord;
    }

    public GoodsStatus getGoodsStatus() {
        return goodsStatus;
    }

    /**
     * List fields stay null until set, so callers must handle null as well as empty.
     */
    public List<GTNodeNew> getList_batch() {
        return list_batch;
    }

    public List<GTNodeEntity> getList_ceccGoodsLotBatch() {
        return list_ceccGoodsLotBatch;
    }

    public List<ScanRecordEntity> getList_ceccScanrecordForSuspectProduct() {
        return list_ceccScanrecordForSuspectProduct;
    }

    public Station getStation() {
        return station;
    }

    public void setCeccGoods(CeccGoodsBean ceccGoods) {
        this.ceccGoods = ceccGoods;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setFirstRecord(ScanRecordEntity firstRecord) {
        this.firstRecord = firstRecord;
    }

    public void setGoodsStatus(GoodsStatus goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public void setList_batch(List<GTNodeNew> list_batch) {
        this.list_batch = list_batch;
    }

    public void setList_ceccGoodsLotBatch(List<GTNodeEntity> list_ceccGoodsLotBatch) {
        this.list_ceccGoodsLotBatch = list_ceccGoodsLotBatch;
    }

    public void setList_ceccScanrecordForSuspectProduct(List<ScanRecordEntity> list_ceccScanrecordForSuspectProduct) {
        this.list_ceccScanrecordForSuspectProduct = list_ceccScanrecordForSuspectProduct;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
