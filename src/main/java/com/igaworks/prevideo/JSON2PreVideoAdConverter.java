/*
 * Parses the video-info response JSON into an IgawPreVideoAdInfoModel. It reads the top-level
 * result fields and, from the nested Campaign object, the skip time and three URLs. Each key is
 * copied only when present, so absent keys leave the model's defaults in place.
 */
package com.igaworks.prevideo;

import org.json.JSONObject;

public class JSON2PreVideoAdConverter {

    public static IgawPreVideoAdInfoModel convertVideoInfoResultModel(String json){
        IgawPreVideoAdInfoModel returnModel = new IgawPreVideoAdInfoModel();
        // Null input gives null, but any other input gives a model, even when the text is not
        // valid JSON.
        if(json==null)
            return null;
        try {
            // Text that is not JSON throws here, and the catch returns the empty model.
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("Result"))
                returnModel.setResult(jsonObject.getBoolean("Result"));
            if(jsonObject.has("ResultCode"))
                returnModel.setResultCode(jsonObject.getInt("ResultCode"));
            if(jsonObject.has("ResultMsg"))
                returnModel.setResultMsg(jsonObject.getString("ResultMsg"));
            if(jsonObject.has("Campaign")) {
                // Read as a string and parsed again, which works whether Campaign is a nested
                // object or a string holding JSON.
                JSONObject jsonCampaignObject = new JSONObject(jsonObject.getString("Campaign"));
                if (jsonCampaignObject != null) {
                    if(jsonCampaignObject.has("SkipSeconds"))
                        returnModel.setSkipSeconds(jsonCampaignObject.getInt("SkipSeconds"));
                    if(jsonCampaignObject.has("ImpressionURL"))
                        returnModel.setImpressionURL(jsonCampaignObject.getString("ImpressionURL"));
                    if(jsonCampaignObject.has("RedirectURL"))
                        returnModel.setRedirectURL(jsonCampaignObject.getString("RedirectURL"));
                    if(jsonCampaignObject.has("VideoURL"))
                        returnModel.setVideoURL(jsonCampaignObject.getString("VideoURL"));

                }
            }
        }catch (Exception e){
            // Fields set before a failure are kept; for example a non-integer SkipSeconds leaves
            // the result fields filled but all three URLs unset.
            e.printStackTrace();
        }
        return returnModel;
    }


}
