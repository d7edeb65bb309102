/*
 * Runtime annotation naming the presenter class that a host builds by reflection.
 */
package com.gx.easttv.core.common.infrastructure.bijection.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>声明 Activity / Fragment / View 所绑定的 Presenter</p>
 * 宿主创建时按此注解创建 Presenter（无参构造），并把自身交给它。
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    Class<?> value();
}
