package com.elvobex.webapi.RefreshMechanism;

import com.elvobex.webapi.ApiInterface;

/**
 * Gives ApiClient's token refresh the service it belongs to, set right after the service is
 * created.
 */
public class MyServiceHolder {
    private ApiInterface service;

    public ApiInterface get() {
        return service;
    }

    public void set(ApiInterface service) {
        this.service = service;
    }
}
