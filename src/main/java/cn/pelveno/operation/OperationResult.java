/*
 * Mutable outcome holder: a result object plus signature and description strings.
 */
package cn.pelveno.operation;

public final class OperationResult {

    public Object result;
    public String signature = "";
    public String description = "";

}
