/*
 * Gson type token that keeps the CheckPointEntity type at runtime.
 */
package com.privatra.util;

import com.privatra.entity.CheckPointEntity;

final class CheckPointEntityTypeToken extends com.google.gson.reflect.TypeToken<CheckPointEntity> {
}
