package com.example.leshou;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
