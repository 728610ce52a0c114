/*
 * Carries the string fields of one report: cause, country type, one image, mobile, name, product
 * id, report contents and sn. It is a plain holder with getters and setters and no validation, so
 * every value starts null until set.
 */
package org.evrivel.zpsy.entity.request;

public class ReportReq {

    private String cause;
    private String countryType;
    private String image1;
    private String mobile;
    private String name;
    private String productid;
    private String report_contents;
    private String sn;

    public String getCause() {
        return this.cause;
    }

    public String getCountryType() {
        return this.countryType;
    }

    public String getImage1() {
        return this.image1;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public String getProductid() {
        return this.productid;
    }

    /**
     * The accessor names keep the field's underscore, so the getter and setter pair for
     * report_contents carries that same spelling rather than camel case.
     */
    public String getReport_contents() {
        return this.report_contents;
    }

    public String getSn() {
        return this.sn;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCountryType(String countryType) {
        this.countryType = countryType;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setReport_contents(String report_contents) {
        this.report_contents = report_contents;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
