package br.com.elrinix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.progit.rondoncap";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rondoncap";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "1.8.3";
  public static final String PROD_URL_BASE = "https://cap-platform.example/api";
  public static final String FIREBASE_TOPIC = "/topics/rondon-cap";
}
