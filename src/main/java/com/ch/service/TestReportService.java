/*
 * Contract for sending reports out: single calls take one execution or test record, batch calls
 * take a whole Report, and each call receives the configuration holding its settings.
 */
package com.ch.service;

import com.ch.config.ConfigProperties;
import com.ch.model.BaseEntity;
import com.ch.model.Report;

public interface TestReportService {

    void exportExecutionReport(BaseEntity baseEntity, ConfigProperties config) throws Exception;

    void exportTestReport(BaseEntity baseEntity, ConfigProperties config) throws Exception;

    void exportBatchExecutionReport(Report report, ConfigProperties config) throws Exception;

    void exportBatchTestReport(Report report, ConfigProperties config) throws Exception;
}
