/*
 * Pairs a fixed report name with a selection flag held as a string, which setIsSelected toggles in
 * place.
 */
package oblelin.divemarine;

/**
 * One report that can be chosen for sharing.
 */
public class ReportModel {
    private String reportName, isSelected;

    public ReportModel(String reportName, String isSelected) {
        this.reportName = reportName;
        this.isSelected = isSelected;
    }

    public String getReportName() {
        return reportName;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
