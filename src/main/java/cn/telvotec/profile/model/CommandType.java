/*
 * Empty interface that declares no methods for implementers to provide.
 */
package cn.telvotec.profile.model;

public interface CommandType {
}
