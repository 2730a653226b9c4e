package com.okta.scim.server.interceptor;

import com.okta.scim.VersionInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Interceptor used to place a header into the Http response providing version information for the consumer.
 */
public class VersionInfoInterceptor extends HandlerInterceptorAdapter {

    /**
     * Always returns true, so the header never stops a request. When no version is available, the
     * header is left out.
     */
    @Override
    public boolean preHandle(HttpServletRequest req, HttpServletResponse resp, Object handler)
        throws Exception {

        String version = VersionInfo.getVersionInfo();
        if (version != null) {
            resp.setHeader("X-okta-sdk-version", version);
        }
        return true;
    }
}
