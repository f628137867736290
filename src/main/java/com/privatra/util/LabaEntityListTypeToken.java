/*
 * Gson type token that keeps the generic List<LabaEntity> type at runtime.
 */
package com.privatra.util;

import com.privatra.entity.LabaEntity;

import java.util.List;

final class LabaEntityListTypeToken extends com.google.gson.reflect.TypeToken< List<LabaEntity>  > {
}
