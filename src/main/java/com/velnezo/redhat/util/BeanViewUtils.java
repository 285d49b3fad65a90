/*
 * Copies a bean's values into Android views by reflection, driven by annotations on the bean's
 * class. Each public overload forwards to setBeanToViewVersion, which works per class and then
 * recurses into superclasses. For each class it fills @Tag fields with the index, context, view,
 * adapter or a looked-up child view. It then pushes @Site values, read from the field directly or
 * through its getter, and @Site getter methods into the view named by each annotation, calling the
 * view method the annotation names. Last it runs @ViewInited methods. Field and method groupings
 * are cached per class in static maps, and resource ids per annotation, and are reused by every
 * later call.
 */
package com.velnezo.redhat.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListAdapter;

import com.velnezo.redhat.annotations.Site;
import com.velnezo.redhat.annotations.Tag;
import com.velnezo.redhat.annotations.TagType;
import com.velnezo.redhat.annotations.ViewInited;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class BeanViewUtils {
    /**
     * The field and method caches are keyed by class and filled on the first call for that class;
     * they are shared by all callers for the life of the process.
     */
    public static Map<Class<?>, ArrayList<Field>> tagsFieldsCache = new HashMap<Class<?>, ArrayList<Field>>();
    public static Map<Class<?>, ArrayList<Field>> siteFieldsCache = new HashMap<Class<?>, ArrayList<Field>>();
    public static Map<Class<?>, ArrayList<Field>> sitehmFieldsCache = new HashMap<Class<?>, ArrayList<Field>>();
    public static Map<Class<?>, ArrayList<Method>> siteMethodCache = new HashMap<Class<?>, ArrayList<Method>>();
    public static Map<Class<?>, ArrayList<Method>> initMethodCache = new HashMap<Class<?>, ArrayList<Method>>();
    public static Map<Site, Integer> idsCache = new HashMap<Site, Integer>();

    /**
     * 将一个bean的属性显示到一个Activity中
     * 
     * @param bean
     *            working bean
     * @param activity
     *            显示bean的Activity
     */
    public static void setBeanToView(Object bean, Activity activity) {
        // With no view passed, views are looked up in the Activity; the index defaults to 0 and
        // the version to 0f.
        setBeanToView(bean, null, activity, null, 0);
    }

    /**
     * 将一个bean的属性显示到一个View中
     * 
     * @param bean
     *            working bean
     * @param view
     * <p>
     * 显示bean的View
     * </p>
     *            如果是Activity的XML，传null
     * @param context
     *            上下文环境
     */
    public static void setBeanToView(Object bean, View view, Context context) {
        setBeanToView(bean, view, context, null, 0);
    }

    /**
     * 将一个bean的属性显示到一个View中
     * 
     * @param bean
     *            working bean
     * @param view
     *            <p>
     *            显示bean的View
     *            </p>
     *            如果是Activity的XML，传null
     * @param context
     *            上下文环境
     * @param version
     *            渠道
     */
    public static void setBeanToView(Object bean, View view, Context context,
            float version) {
        setBeanToView(bean, view, context, null, 0, version);
    }

    /**
     * 将一个bean的属性显示到Activity中
     * 
     * @param la
     *            BeanView中包含的Adapter
     */
    public static void setBeanToActivity(Object bean, Activity activity,
            ListAdapter la) {
        setBeanToView(bean, null, activity, la, 0);
    }

    /**
     * 将一个bean的属性显示到一个View中
     * 
     * @param bean
     *            working bean
     * @param view
     * <p>
     * 显示bean的View
     * </p>
     *            如果是Activity的XML，传null
     * @param context
     *            上下文环境
     * @param la
     *            BeanView中包含的Adapter
     */
    public static void setBeanToView(Object bean, View view, Context context,
            ListAdapter la) {
        setBeanToView(bean, view, context, la, 0);
    }

    /**
     * 将一个bean的属性显示到一个View中
     * 
     * @param bean
     *            working bean
     * @param view
     * <p>
     * 显示bean的View
     * </p>
     *            如果是Activity的XML，传null
     * @param context
     *            上下文环境
     * @param la
     *            BeanView中包含的Adapter
     * @param tag
     *            当前item的显示位置
     */
    public static void setBeanToView(Object bean, View view, Context context,
            ListAdapter la, int tag) {
        // Starts from the bean's runtime class; its superclasses are handled by the recursion at
        // the end of setBeanToViewVersion.
        setBeanToViewVersion(bean, bean.getClass(), view, context, la, tag, 0f);
    }

    /**
     * 将一个bean的属性显示到一个View中
     * 
     * @param bean
     *            working bean
     * @param view
     * <p>
     * 显示bean的View
     * </p>
     *            如果是Activity的XML，传null
     * @param context
     *            上下文环境
     * @param la
     *            BeanView中包含的Adapter
     * @param tag
     *            当前item的显示位置
     * @param version
     *            渠道
     */
    public static void setBeanToView(Object bean, View view, Context context,
            ListAdapter la, int tag, float version) {
        setBeanToViewVersion(bean, bean.getClass(), view, context, la, tag,
                version);
    }

    /**
     * 将一个bean的属性显示到一个View中
     * 
     * @param bean
     *            working bean
     * @param clazz
     *            working class
     * @param view
     *            <p>
     *            显示bean的View
     *            </p>
     *            如果是Activity的XML，传null
     * @param context
     *            上下文环境
     * @param la
     *            BeanView中包含的Adapter
     * @param tag
     *            当前item的显示位置
     * @param version
     *            渠道
     */
    public static void setBeanToViewVersion(Object bean, Class<?> clazz,
            View view, Context context, ListAdapter la, int tag, float version) {
        ArrayList<Field> tagsFields = tagsFieldsCache.get(clazz);
        ArrayList<Field> siteFields = siteFieldsCache.get(clazz);
        ArrayList<Field> sitehmFields = sitehmFieldsCache.get(clazz);
        // Read on every call, even when the caches hit, because the method scan further down also
        // needs them.
        Field[] fields = clazz.getDeclaredFields();
        Method[] methods = clazz.getDeclaredMethods();

        // The empty lists are put into the caches first and then filled in place, so the cached
        // lists end up holding the results of this scan.
        if (tagsFields == null || siteFields == null || sitehmFields == null) {
            siteFields = new ArrayList<Field>();
            tagsFields = new ArrayList<Field>();
            sitehmFields = new ArrayList<Field>();
            tagsFieldsCache.put(clazz, tagsFields);
            siteFieldsCache.put(clazz, siteFields);
            sitehmFieldsCache.put(clazz, sitehmFields);
            // 遍历函数
            ArrayList<Method> list = new ArrayList<Method>();
            for (Method method : methods) {
                list.add(method);
            }
            // 遍历属性
            for (Field field : fields) {
                if (field.isAnnotationPresent(Site.class)) {
                    // 是否有对应的get方法
                    Method fm = null;
                    for (Method method : list) {
                        // The getter is found by name only, from toGetMethod: a field "name"
                        // matches a method getName, and a boolean field "open" matches isOpen.
                        if (toGetMethod(field).equals(method.getName())) {
                            sitehmFields.add(field);
                            fm = method;
                            break;
                        }
                    }
                    if (fm == null) {
                        siteFields.add(field);
                    } else { // 减少后面for循环执行次数
                        // Each getter can belong to at most one field, so removing it shortens the
                        // search for the fields that follow.
                        list.remove(fm);
                    }
                } else if (field.isAnnotationPresent(Tag.class)) {
                    tagsFields.add(field);
                }
            }
        }
        /**
         * 设置Tag标签
         */
        for (Field field : tagsFields) {
            try {
                Tag at = field.getAnnotation(Tag.class);
                field.setAccessible(true);
                if (at.value().equals(TagType.Index)) {
                    field.set(bean, tag);
                } else if (at.value().equals(TagType.Context)) {
                    field.set(bean, context);
                } else if (at.value().equals(TagType.View)) {
                    field.set(bean, view);
                } else if (at.value().equals(TagType.Adapter)) {
                    field.set(bean, la);
                } else if (at.value().equals(TagType.ViewById)) {
                    View my;
                    // With no view and an Activity context the lookup covers the whole Activity
                    // layout; in every other case view must be non-null.
                    if (view == null && context instanceof Activity) {
                        my = ((Activity) context).findViewById(at.viewId());
                    } else {
                        my = view.findViewById(at.viewId());
                    }
                    field.set(bean, my);

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        /**
         * 找到并设置xml属性(没有对应get函数的属性, 直接读取属性值)
         */
        for (Field field : siteFields) {
            try {
                Site site = field.getAnnotation(Site.class);

                // 检测是否要赋值
                if (!haveVersion(version, site.use())) {
                    continue;
                }

                // Needed so that private fields can be read.
                field.setAccessible(true);
                Object value = field.get(bean);
                int id = 0;
                if (idsCache.containsKey(id)) {
                    id = idsCache.get(site);
                } else {
                    // A non-zero id in the annotation wins; otherwise the id is looked up as a
                    // resource of type "id" named after the field, so a field userName maps to
                    // R.id.userName in the app's package.
                    id = site.id();

                    if (id == 0) {
                        Resources res = context.getResources();
                        id = res.getIdentifier(field.getName(), "id",
                                context.getPackageName());
                    }
                    idsCache.put(site, id);
                }

                View my;

                // Same lookup rule as the ViewById tag: the whole Activity when view is null and
                // context is an Activity, otherwise inside view.
                if (view == null && context instanceof Activity) {
                    my = ((Activity) context).findViewById(id);
                } else {
                    my = view.findViewById(id);
                }
                if (my != null) {
                    // The view method is looked up as a public method by the name and parameter
                    // types that the annotation's attribute gives, then called with the field
                    // value; when no view has that id, the field is skipped.
                    Method m = my.getClass().getMethod(
                            site.attribute().getMethodName(),
                            site.attribute().getParams());
                    if (m != null) {
                        m.invoke(my, value);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        /**
         * 找到并设置xml属性(有对应get函数的属性, 通过get函数取值)
         */
        for (Field field : sitehmFields) {
            try {
                Site site = field.getAnnotation(Site.class);

                // 检测是否要赋值
                if (!haveVersion(version, site.use())) {
                    continue;
                }

                // The getter was matched among this class's declared methods, whatever its access.
                Method getField = clazz.getDeclaredMethod(toGetMethod(field));
                getField.setAccessible(true);
                // Reading through the getter lets it compute or format the value instead of
                // exposing the raw field.
                Object value = getField.invoke(bean);

                int id = 0;
                if (idsCache.containsKey(id)) {
                    id = idsCache.get(site);
                } else {
                    id = site.id();

                    if (id == 0) {
                        Resources res = context.getResources();
                        id = res.getIdentifier(field.getName(), "id",
                                context.getPackageName());
                    }
                    idsCache.put(site, id);
                }

                View my;

                if (view == null && context instanceof Activity) {
                    my = ((Activity) context).findViewById(id);
                } else {
                    my = view.findViewById(id);
                }
                if (my != null) {
                    Method m = my.getClass().getMethod(
                            site.attribute().getMethodName(),
                            site.attribute().getParams());
                    if (m != null) {
                        m.invoke(my, value);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        /**
         * 找到并设置xml属性(没有属性对应的函数)
         */
        ArrayList<Method> siteMethods = siteMethodCache.get(clazz);
        ArrayList<Method> initMethods = initMethodCache.get(clazz);
        if (siteMethods == null || initMethods == null) {
            siteMethods = new ArrayList<Method>();
            initMethods = new ArrayList<Method>();
            siteMethodCache.put(clazz, siteMethods);
            initMethodCache.put(clazz, initMethods);
            // 去除已经在上面被初始化过的属性函数
            for (Method method : methods) {
                if (method.isAnnotationPresent(Site.class)) {
                    String name = toFieldName(method);
                    // A @Site method is skipped when its derived field name matches a field in
                    // siteFields; for example, a method getName is skipped if siteFields holds a
                    // field name.
                    exit: for (Field field : siteFields) {
                        if (name.equals(field.getName())) {
                            name = null;
                            break exit;
                        }
                    }
                    // 没被设置
                    if (name != null) {
                        siteMethods.add(method);
                    }
                } else if (method.isAnnotationPresent(ViewInited.class)) {
                    initMethods.add(method);
                }
            }
        }
        // 设置site属性
        for (Method method : siteMethods) {
            try {
                Site site = method.getAnnotation(Site.class);

                // 检测是否要赋值
                if (!haveVersion(version, site.use())) {
                    continue;
                }

                int id = 0;

                if (idsCache.containsKey(id)) {
                    id = idsCache.get(site);
                } else {
                    id = site.id();
                    if (id == 0) {
                        Resources res = context.getResources();
                        // With no explicit id, the resource name comes from the method name:
                        // getTitle looks up the id named title.
                        id = res.getIdentifier(toFieldName(method), "id",
                                context.getPackageName());
                    }
                    idsCache.put(site, id);
                }

                View my;

                if (view == null && context instanceof Activity) {
                    my = ((Activity) context).findViewById(id);
                } else {
                    my = view.findViewById(id);
                }
                if (my != null) {
                    Method m = my.getClass().getMethod(
                            site.attribute().getMethodName(),
                            site.attribute().getParams());
                    if (m != null) {
                        // The value comes from calling the bean's annotated method with no
                        // arguments.
                        m.invoke(my, method.invoke(bean));
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // 执行初始化方法
        for (Method method : initMethods) {
            ViewInited viewInited = method.getAnnotation(ViewInited.class);

            // 检测是否要赋值
            if (!haveVersion(version, viewInited.use())) {
                continue;
            }

            try {
                method.invoke(bean);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // 设置父类
        if (!clazz.getSuperclass().equals(Object.class)) {
            setBeanToViewVersion(bean, clazz.getSuperclass(), view, context,
                    la, tag, version);
        }
    }

    /**
     * 获得该属性的方法名
     */
    private static String toGetMethod(Field field) {
        // Both the primitive and the boxed boolean use the is prefix.
        boolean isBoolean = field.getType().equals(Boolean.class)
                || field.getType().equals(boolean.class);
        return toGetMethod(field.getName(), isBoolean);
    }

    /**
     * 获得该属性的方法名
     * 
     * @param isBoolean
     *            是否是Boolean类型, 因为Boolean类型的get方法为isXxx()，而别的类型的get方法为getXxx()
     */
    private static String toGetMethod(String fieldName, boolean isBoolean) {
        // Capitalises only the first letter: "userName" gives "UserName", so the result is
        // getUserName, or isUserName for a boolean.
        fieldName = fieldName.substring(0, 1).toUpperCase()
                + fieldName.substring(1);

        return isBoolean ? "is" + fieldName : "get" + fieldName;
    }

    private static String toFieldName(Method method) {
        // Any name that starts with is is treated as a boolean getter.
        boolean isBoolean = method.getName().startsWith("is");
        return toFieldName(method.getName(), isBoolean);
    }

    /**
     * Strips "is" or "get" and lowercases the next letter: isVisible gives visible, and
     * getUserName gives userName.
     */
    private static String toFieldName(String getMethod, boolean isBoolean) {
        String fieldName;
        if (isBoolean) {
            fieldName = getMethod.substring(2);
        } else {
            fieldName = getMethod.substring(3);
        }
        fieldName = fieldName.substring(0, 1).toLowerCase()
                + fieldName.substring(1);

        return fieldName;
    }

    /**
     * 判断是否有该渠道
     */
    private static boolean haveVersion(float version, float[] use) {
        // A first entry of -1 means every version; otherwise an exact match is needed: use {1f,
        // 2f} accepts 2f and rejects 0f. Expects at least one element.
        if (use[0] == -1f) {
            return true;
        } else {
            for (int i = 0; i < use.length; i++) {
                if (use[i] == version) {
                    return true;
                }
            }
        }

        return false;
    }
}
