/*
 * Loads settings from the properties file named by the first argument and creates the report
 * service whose class name the SERVICE_CLASS setting holds. It then builds one execution with
 * three passing tests and calls all four exports in order: execution, first test, test batch, then
 * batch execution.
 */
import com.ch.config.ConfigProperties;
import com.ch.constants.Constants;
import com.ch.model.ExecutionReport;
import com.ch.model.Report;
import com.ch.model.TestReport;
import com.ch.service.TestReportService;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ReportExample {

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(args[0])) {
            properties.load(reader);
        }
        ConfigProperties config = new ConfigProperties(properties);
        // Reflection needs a public no-argument constructor on the named class, and an absent
        // setting throws PropertyNotFoundException before any report is built.
        TestReportService service = (TestReportService) Class.forName(config.getProperty(Constants.SERVICE_CLASS))
                .getDeclaredConstructor().newInstance();

        ExecutionReport execution = new ExecutionReport();
        execution.setExecutionId("demo-1");
        execution.setStatus("IN_PROGRESS");
        List<TestReport> testReports = new ArrayList<>();
        for (String testName : new String[] { "login", "search", "checkout" }) {
            TestReport testReport = new TestReport();
            testReport.setExecutionId("demo-1");
            testReport.setTestName(testName);
            testReport.setStatus("PASSED");
            testReports.add(testReport);
        }
        Report report = new Report();
        report.setExecutionReport(execution);
        report.setTestReports(testReports);

        service.exportExecutionReport(execution, config);
        service.exportTestReport(testReports.get(0), config);
        service.exportBatchTestReport(report, config);
        // Report holds this same object, so the batch export below sends COMPLETED rather than
        // IN_PROGRESS.
        execution.setStatus("COMPLETED");
        service.exportBatchExecutionReport(report, config);
    }
}
