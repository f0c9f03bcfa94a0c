/*
 * Queries the cards bound to a user. The Request holds user, query-type and merchant fields, plus
 * an existence flag, and toMap converts them. Response stores the reply's count string and a list
 * of BankCardBinding built from the reply's data array.
 */
package com.velrorio.pay.httpModel.request;

import com.velrorio.pay.httpModel.response.ResponseBindCardList;
import com.velrorio.pay.response.bank.BankCardBinding;
import com.velrorio.pay.utils.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelQryBindCrdInfo extends BaseModel<ModelQryBindCrdInfo.Request, ModelQryBindCrdInfo.Response> {
    public ModelQryBindCrdInfo() {
        super();

        request = new ModelQryBindCrdInfo.Request();
        response = new ModelQryBindCrdInfo.Response();
    }

    public class Response {
        public ResponseBindCardList responseBindCardList = new ResponseBindCardList();

        /**
         * Declares JSONException because jsonArray.get can throw it. The count and the list are
         * read independently, so the count is not checked against the list size.
         */
        public void parseResponseParams(JSONObject jsonObject) throws JSONException {
            responseBindCardList.setBindCrdrdNum(jsonObject.optString("bindCrdrdNum"));

            ArrayList<BankCardBinding> infos = new ArrayList<>();
            JSONArray jsonArray;
            // optJSONArray returns null when data is absent or is not an array. In that case the
            // loop is skipped and an empty list, not null, is stored.
            if ((jsonArray = jsonObject.optJSONArray("data")) != null) {
                // Each element is turned back into JSON text for the BankCardBinding constructor.
                // For example, an array of two objects yields a list of two entries, in the same
                // order.
                for (int i = 0; i < jsonArray.length(); i++)
                    infos.add(new BankCardBinding(jsonArray.get(i).toString()));
            }

            // Replaces any list from an earlier parse with this new one.
            responseBindCardList.setDatas(infos);
        }
    }

    public class Request {
        /**
         * 用户编号
         */
        public String userNo;
        /**
         * 查询类型
         */
        public String qryTyp;
        /**
         * 商户用户号
         */
        public String mercUserNo;
        /**
         * 商户号
         */
        public String merchantId;
        /**
         * 是否需要存在判断
         */
        public String isExistArg;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }
}
