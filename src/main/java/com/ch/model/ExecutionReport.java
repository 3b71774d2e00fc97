/*
 * Execution record that adds a string status to the inherited execution identifier.
 */
package com.ch.model;

public class ExecutionReport extends BaseEntity {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
