/*
 * Wraps the single UserDetailEntity kept in the broker field.
 */
package org.evrivel.zpsy.entity;

public class UserDetailResponseEntity {

    private UserDetailEntity broker;

    public UserDetailEntity getBroker() {
        return broker;
    }

    public void setBroker(UserDetailEntity broker) {
        this.broker = broker;
    }
}
