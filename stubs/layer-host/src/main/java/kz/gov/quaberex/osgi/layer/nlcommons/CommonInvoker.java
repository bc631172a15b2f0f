/*
 * Stand-in for the API of the desktop "layer" host (an OSGi program, not rebuilt here) that loads
 * and calls 003_kz's basics module: only what the module uses.
 */
package kz.gov.quaberex.osgi.layer.nlcommons;

import kz.gov.quaberex.osgi.layer.annotations.NCALayerClass;
import kz.gov.quaberex.osgi.layer.annotations.NCALayerMethod;
import kz.gov.quaberex.osgi.layer.exception.CommonException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * Calls the module's methods for the host. A request is {"method": name, "args": {...}}; the method
 * gets the arguments as a JSON string, and the caller's information too when it takes two
 * parameters. The answer is {"status": true, "body": response as JSON}, or on failure
 * {"status": false, "code": failure, "message": ...}.
 */
public class CommonInvoker {

    private final List<Object> modules;

    public CommonInvoker(List<Object> modules) {
        this.modules = modules;
    }

    public String invoke(String json, String addInfo) throws Exception {
        JSONObject request = new JSONObject(json);
        String name = request.getString("method");
        String args = request.has("args") ? request.get("args").toString() : "{}";
        for (Object module : modules) {
            if (!module.getClass().isAnnotationPresent(NCALayerClass.class)) {
                continue;
            }
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(NCALayerMethod.class)) {
                    try {
                        Object response = method.getParameterCount() == 2 ? method.invoke(module, args, addInfo) : method.invoke(module, args);
                        return new JSONObject().put("status", true).put("body", new JSONObject(response)).toString();
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    public String buildJSONErrorResponse(Exception e) {
        String code = e instanceof CommonException ? ((CommonException) e).getFailure().name() : e.getClass().getSimpleName();
        Throwable cause = e.getCause() != null ? e.getCause() : e;
        return new JSONObject().put("status", false).put("code", code).put("message", String.valueOf(cause.getMessage())).toString();
    }
}
