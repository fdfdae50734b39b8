package com.dalrerio.mixsdk.analyse.sdk;

import com.dalrerio.mixsdk.analyse.sdk.entity.AnalyseEntity;

/**
 * Holds the one AnalyseEntity whose values the analytics payloads are built from.
 */
public class EagleAnalyse {

    private static EagleAnalyse instance;
    private final AnalyseEntity analyseEntity = new AnalyseEntity();

    private EagleAnalyse() {
    }

    public static synchronized EagleAnalyse getInstance() {
        if (instance == null) {
            instance = new EagleAnalyse();
        }
        return instance;
    }

    public AnalyseEntity getAnalyseEntity() {
        return analyseEntity;
    }
}
