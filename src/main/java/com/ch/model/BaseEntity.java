/*
 * Shared base holding the execution identifier that both execution and test reports carry.
 */
package com.ch.model;

public abstract class BaseEntity {

    private String executionId;

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }
}
