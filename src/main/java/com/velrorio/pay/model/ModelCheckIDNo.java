/*
 * Checks an ID document. The Request sends IdNo, IdTyp and userId through BeanMapUtils.toMap. The
 * Response copies existTyp, mobileNo and userNo from the reply into a CheckIdNoResponse.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.response.CheckIdNoResponse;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>Title:　证件是否有效</p>
 */
public class ModelCheckIDNo extends BaseModel<ModelCheckIDNo.Request, ModelCheckIDNo.Response> {

    public class Request {
        /**
         * IdNo and IdTyp start with capital letters and become the map keys exactly as spelled.
         */
        public String IdNo;
        public String IdTyp;
        /**
         * Unlike IdNo and IdTyp, this name starts lower-case.
         */
        public String userId;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public CheckIdNoResponse responseIdNo = new CheckIdNoResponse();
        /**
         * Each of the three keys is read independently; a missing one is stored as "" without
         * affecting the others.
         */
        public void parseResponseParams(JSONObject response ) {

            responseIdNo.setExistTyp(response.optString("existTyp"));
            responseIdNo.setMobileNo(response.optString("mobileNo"));
            responseIdNo.setUserNo(response.optString("userNo"));

        }
    }


    public ModelCheckIDNo() {
        request = new Request();
        response = new Response();
    }
}
