/*
 * Sends a bank number and reads back two pairs of protocol page and name, one pair with the lkl
 * prefix and one with the bank prefix. parseResponseParams stores both pairs in a
 * ResponseQryProtocol.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.httpModel.response.ResponseQryProtocol;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ModelQryProtocol extends BaseModel<ModelQryProtocol.Request, ModelQryProtocol.Response> {
    public ModelQryProtocol() {
        super();

        request = new ModelQryProtocol.Request();
        response = new ModelQryProtocol.Response();
    }

    public class Response {
        public ResponseQryProtocol responseQryProtocol = new ResponseQryProtocol();

        /**
         * Keys are copied one to one into the setters with matching names. An absent key leaves ""
         * in its slot, so a missing page and an empty page look the same afterwards.
         */
        public void parseResponseParams(JSONObject jsonObject) {
            responseQryProtocol.setLklProtocolPage(jsonObject.optString("lklProtocolPage"));
            responseQryProtocol.setLklProtocolName(jsonObject.optString("lklProtocolName"));
            responseQryProtocol.setBankProtocolPage(jsonObject.optString("bankProtocolPage"));
            responseQryProtocol.setBankProtocolName(jsonObject.optString("bankProtocolName"));
        }
    }

    public class Request {
        /**
         * The only field in this request, so it is all that toMap has to convert.
         */
        public String bnkNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
