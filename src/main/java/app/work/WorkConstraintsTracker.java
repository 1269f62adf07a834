/*
 * Combines seven constraint controllers, covering battery, storage and network conditions, to
 * decide whether a work spec may run. The controllers call back into this tracker, which filters
 * or forwards the work spec ids to its ConstraintsCallback. replaceTrackers hands the controllers
 * a new set of work specs, and reset resets each controller. Every public method holds the same
 * lock, so controller callbacks and replacements never interleave.
 */
package app.work;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Central point where constraints are tracked for
 * {@link WorkSpec}s.  It delegates to individual
 * {@link ConstraintController}s to track each constraint individually.
 */
public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    /**
     * May be null; both callback paths check it before calling.
     */
    private final ConstraintsCallback callback;
    private final ConstraintController<?>[] controllers;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            ConstraintsCallback callback) {
        // Every controller receives the application context rather than the context that was
        // passed in.
        context = context.getApplicationContext();
        this.callback = callback;
        controllers = new ConstraintController<?>[] {
                new BatteryNotLowController(context, taskExecutor),
                new BatteryChargingController(context, taskExecutor),
                new StorageNotLowController(context, taskExecutor),
                new NetworkConnectedController(context, taskExecutor),
                new NetworkUnmeteredController(context, taskExecutor),
                new NetworkNotRoamingController(context, taskExecutor),
                new NetworkMeteredController(context, taskExecutor),
        };
        // The single monitor for all methods below. Java locks are reentrant, so onConstraintMet
        // can call isConstrained while already holding it.
        lock = new Object();
    }

    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        synchronized (lock) {
            List<String> unconstrained = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                // isConstrained is true only when no controller reports the id as constrained, so
                // this collects the ids free of every constraint. Example: with ids a and b, where
                // a network controller still holds b, only a is passed on.
                if (isConstrained(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    unconstrained.add(workSpecId);
                }
            }
            if (callback != null) {
                // The callback runs even when the filtered list is empty.
                callback.onConstraintsMet(unconstrained);
            }
        }
    }

    @Override
    public void onConstraintNotMet(List<String> constrained) {
        // The controller's list is forwarded unchanged; the other controllers are not consulted.
        synchronized (lock) {
            if (callback != null) {
                callback.onConstraintsNotMet(constrained);
            }
        }
    }

    public boolean isConstrained(String workSpecId) {
        synchronized (lock) {
            // Returns false as soon as one controller reports the id as constrained, logging that
            // controller's class name; returns true only after all seven pass.
            for (ConstraintController<?> controller : controllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().debug(
                            TAG,
                            String.format("Work %s constrained by %s",
                                    workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;
                }
            }
        }
        return true;
    }

    public void replaceTrackers(Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Callbacks are detached first, so no controller reports into this tracker while some
            // controllers hold the old specs and others the new ones. They are reattached only
            // after every replace has run.
            for (ConstraintController<?> controller: controllers) {
                controller.setCallback(null);
            }
            for (ConstraintController<?> controller: controllers) {
                controller.replace(workSpecs);
            }
            for (ConstraintController<?> controller: controllers) {
                controller.setCallback(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            // Resets each controller in turn, under the lock.
            for (ConstraintController<?> controller: controllers) {
                controller.reset();
            }
        }
    }
}
