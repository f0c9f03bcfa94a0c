/*
 * Describes a bank-limit query whose Request sends only bnkNo through BeanMapUtils.toMap; its
 * Response keeps nothing.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取银行限额相关接口
 */
public class ModelBankLimit extends BaseModel<ModelBankLimit.Request, ModelBankLimit.Response> {

    public class Request {
        public String bnkNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

        /**
         * Empty body: the reply JSON is accepted but nothing from it is stored.
         */
        public void parseResponseParams(JSONObject response) {

        }
    }


    public ModelBankLimit() {
        request = new Request();
        response = new Response();
    }
}
