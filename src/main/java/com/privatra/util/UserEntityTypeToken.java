/*
 * Gson type token that keeps the UserEntity type at runtime.
 */
package com.privatra.util;

import com.privatra.entity.UserEntity;

final class UserEntityTypeToken extends com.google.gson.reflect.TypeToken<UserEntity> {
}
