/*
 * String identifiers for media delivery platforms; UnionApi.getMediaPlatform returns one of these,
 * or an empty string.
 */
package com.dalrevex.sdk;

/**
 * @Description:    媒体投放标识
 */
public interface MediaPlatform {

    String PLATFORM_TOUTIAO = "toutiao";

    String PLATFORM_GDT = "gdt";

    String PLATFORM_BAIDU = "baidu";

    String PLATFORM_KUAISHOU = "kuaishou";

    String PLATFORM_UC = "uc";

    String PLATFORM_CLOUD = "cloud";
}
