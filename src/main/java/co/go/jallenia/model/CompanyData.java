/*
 * Gson model for one company_data entry: company, distributor, consumer number and name, remarks,
 * and companyStatus. companyStatus is comma-separated, and the status screen splits it to show the
 * part after the first comma.
 */
package co.go.jallenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyData {

    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("distributor_name")
    @Expose
    private String distributorName;
    @SerializedName("consumer_no")
    @Expose
    private String consumerNo;
    @SerializedName("consumer_name")
    @Expose
    private String consumerName;
    /**
     * The whole string is kept, and splitting happens where it is displayed.
     */
    @SerializedName("company_status")
    @Expose
    private String companyStatus;
    @SerializedName("remarks")
    @Expose
    private String remarks;

    public String getCompanyName() {
        return companyName;
    }


    public String getDistributorName() {
        return distributorName;
    }


    public String getConsumerNo() {
        return consumerNo;
    }


    public String getConsumerName() {
        return consumerName;
    }


    public String getCompanyStatus() {
        return companyStatus;
    }


    public String getRemarks() {
        return remarks;
    }
}
