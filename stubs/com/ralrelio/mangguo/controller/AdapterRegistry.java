/*
 * Stand-in for the Mangguo ad mediation core: adapters waiting for their clicked page, by key.
 */
package com.ralrelio.mangguo.controller;

import com.ralrelio.mangguo.adp.MangguoAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdapterRegistry {
    private static final Map<String, MangguoAdapter> adapterMap = new ConcurrentHashMap<String, MangguoAdapter>();

    public static Map<String, MangguoAdapter> getAdapterMap() {
        return adapterMap;
    }
}
