/*
 * Pairs a Request of userNo and token, mapped by BeanMapUtils.toMap, with a Response that has no
 * fields and no parse method.
 */
package com.velrorio.pay.model;

import com.velrorio.pay.utils.BeanMapUtils;

import java.util.Map;

public class ModelBindOrder extends BaseModel<ModelBindOrder.Request, ModelBindOrder.Response> {

    public class Request {
        public String userNo;
        public String token;
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
    public class Response { }

    public ModelBindOrder() {
        request = new Request();
        response = new Response();
    }
}
