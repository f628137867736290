/*
 * Gson type token that keeps the VersionEntity type at runtime.
 */
package com.privatra.util;

import com.privatra.entity.VersionEntity;

final class VersionEntityTypeToken extends com.google.gson.reflect.TypeToken<VersionEntity> {
}
