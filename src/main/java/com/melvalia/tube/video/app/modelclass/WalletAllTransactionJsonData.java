/*
 * Holds one wallet transaction record that Jackson fills from JSON with snake_case keys, and it
 * ignores any keys it does not know. Each setter is bound to one JSON key, such as "user_id" to
 * userId. Every field except status starts as an empty string, so a key missing from the JSON
 * leaves "" rather than null.
 */
package com.melvalia.tube.video.app.modelclass;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletAllTransactionJsonData {

    /**
     * This field has no initializer, so it stays null when the JSON has no "status" key, unlike
     * the other fields.
     */
    public String status;

    /**
     * The private fields here are written only through the annotated setters below.
     */
    private String id = "";
    private String userId = "";
    public String title = "";
    private String description = "";
    public String amount = "";
    private String deviceInfoId = "";
    private String type = "";
    public String createdDate = "";

    @JsonProperty("amount")
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The JSON key "device_info_id" is stored under the camel-case field deviceInfoId.
     */
    @JsonProperty("device_info_id")
    public void setDevice_info_id(String device_info_id) {
        this.deviceInfoId = device_info_id;
    }

    @JsonProperty("created_date")
    public void setCreated_date(String created_date) {
        this.createdDate = created_date;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("user_id")
    public void setUser_id(String user_id) {
        this.userId = user_id;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }
}
