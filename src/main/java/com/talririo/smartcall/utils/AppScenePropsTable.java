package com.talririo.smartcall.utils;

/**
 * 场景属性
 */
public class AppScenePropsTable {
}
