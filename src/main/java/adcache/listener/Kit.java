/*
 * Base class for a plug-in whose work runs as a background task after Fabric binds it to a private
 * context, the shared instance and a callback. Its DependsOn annotation is read once per instance.
 * That annotation drives both the sort order in compareTo and the task dependencies Fabric adds.
 * startInitialization must follow initialize, since it uses fabric's executor.
 */
package adcache.listener;

import android.content.Context;

import java.io.File;

public abstract class Kit<Result> implements Comparable {

    public Context context;
    public Fabric fabric;

    protected IdManager idManager;
    InitializationCallback<Result> callback;

    InitializationTask<Result> initializationTask = new InitializationTask<>(this);
    final DependsOn dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);

    private boolean hasDependsOnAnnotation() {
        return dependsOnAnnotation != null;
    }

    /**
     * Uses isAssignableFrom, so an entry naming an interface or superclass matches any kit of a
     * subtype.
     */
    private boolean dependsOn(Kit otherKit) {
        if (hasDependsOnAnnotation()) {
            for (Class<?> annotationClass : dependsOnAnnotation.value()) {
                if (annotationClass.isAssignableFrom(otherKit.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    final void initialize(Context context, Fabric fabric, InitializationCallback<Result> callback,
                          IdManager idManager) {
        this.fabric = fabric;
        // Wraps the context so this kit's files and preferences live under its own path and name
        // prefix.
        this.context = new KitContextWrapper(context, getIdentifier(), getPath());
        this.callback = callback;
        this.idManager = idManager;
    }

    /**
     * If A depends on B, A.compareTo(B) returns 1 and B.compareTo(A) returns -1. Otherwise a kit
     * with DependsOn sorts after one without, and two kits without the annotation compare equal.
     */
    @Override
    public int compareTo(Object another) {
        Kit otherKit = (Kit) another;
        if (this.dependsOn(otherKit)) {
            return 1;
        } else if (otherKit.dependsOn(this)) {
            return -1;
        } else if (hasDependsOnAnnotation() && !otherKit.hasDependsOnAnnotation()) {
            return 1;
        } else if (!hasDependsOnAnnotation() && otherKit.hasDependsOnAnnotation()) {
            return -1;
        }
        return 0;
    }

    public abstract String getVersion();

    public abstract String getIdentifier();

    public abstract Result doInBackground();

    /**
     * Gets the Kit path used for keeping each Kit's files in a separate directory: .Fabric/identifier.
     */
    public final String getPath() {
        // For example, identifier "beta" gives ".Fabric/beta" where the separator is '/'.
        return ".Fabric" + File.separator + getIdentifier();
    }

    public boolean isEnabled() {
        return true;
    }

    final void startInitialization() {
        initializationTask.executeOnExecutor(fabric.executorService, (Void) null);
    }
}
