/*
 * Top-level Gson model of a status reply: a list of company entries under company_data and one
 * bank_data object. companyData stays null when that key is absent.
 */
package co.go.jallenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusResponse {

    @SerializedName("company_data")
    @Expose
    private List<CompanyData> companyData = null;
    @SerializedName("bank_data")
    @Expose
    private BankStatus bankData;

    public List<CompanyData> getCompanyData() {
        return companyData;
    }

    public BankStatus getBankData() {
        return bankData;
    }
}
