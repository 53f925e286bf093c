package com.ucweb.union.ads.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "info" object of a config request: the common parameters by name, and numbered fields
 * (107 the user hash, 108 the info version).
 */
public final class RequestInfo {
    private final Map<String, String> params;
    private final Map<Integer, String> fields;

    private RequestInfo(Builder builder) {
        this.params = builder.common.build().params;
        this.fields = builder.fields;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            json.put(param.getKey(), param.getValue());
        }
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            json.put(String.valueOf(field.getKey()), field.getValue());
        }
        return json;
    }

    public static final class Builder {
        public final Map<Integer, String> fields = new LinkedHashMap<>();
        private final CommonParams.Builder common = CommonParams.builder();

        public Builder withDeviceInfo() {
            common.addDeviceParams().addSystemParams().addLocaleParams();
            return this;
        }

        public Builder withAppInfo() {
            common.addAppParams();
            return this;
        }

        public Builder withSdkInfo() {
            common.addSdkParams();
            return this;
        }

        public Builder withNetworkInfo() {
            common.addNetworkParams();
            return this;
        }

        public RequestInfo build() {
            return new RequestInfo(this);
        }
    }
}
