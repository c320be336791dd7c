/*
 * Stand-in for the Shizuku server, the host program on the phone that runs with adb's rights. It
 * is not Shizuku: it hands the app its binder through the app's ShizukuProvider, answers the app's
 * attach, permission and user-service calls, and runs the app's user service in this process, so
 * that the service's commands run on this machine.
 */
package standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.api.BinderContainer;
import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuService;
import moe.shizuku.server.IShizukuServiceConnection;
import rikka.shizuku.ShizukuApiConstants;

public class ShizukuServer extends IShizukuService.Stub {
    private static final int SHELL_UID = 2000;

    private final List<DeathRecipient> deathRecipients = new ArrayList<>();
    private final List<IShizukuServiceConnection> connections = new ArrayList<>();
    private IShizukuApplication application;
    private boolean granted;
    private boolean userAllows = true;
    private boolean alive = true;

    /** Starts as the server does on the phone: sends its binder to the app's ShizukuProvider. */
    public static ShizukuServer start(Context context) {
        ShizukuServer server = new ShizukuServer();
        Bundle extras = new Bundle();
        extras.putParcelable("moe.shizuku.privileged.api.intent.extra.BINDER", new BinderContainer(server));
        context.getContentResolver().call(Uri.parse("content://" + context.getPackageName() + ".shizuku"),
                "sendBinder", null, extras);
        return server;
    }

    /** The user's answer in Shizuku's permission dialog; it allows unless told otherwise. */
    public void setUserAllows(boolean allows) {
        userAllows = allows;
    }

    /** Dies as the server's process does: the user services die with it. */
    public void die() {
        if (!alive) return;
        alive = false;
        for (IShizukuServiceConnection connection : connections) {
            try {
                connection.died();
            } catch (RemoteException ignored) {
            }
        }
        connections.clear();
        for (DeathRecipient recipient : new ArrayList<>(deathRecipients)) recipient.binderDied();
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        deathRecipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return deathRecipients.remove(recipient);
    }

    @Override
    public boolean pingBinder() {
        return alive;
    }

    @Override
    public boolean isBinderAlive() {
        return alive;
    }

    @Override
    public void attachApplication(IShizukuApplication application, Bundle args) throws RemoteException {
        this.application = application;
        Bundle reply = new Bundle();
        reply.putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_UID, SHELL_UID);
        reply.putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_VERSION, ShizukuApiConstants.SERVER_VERSION);
        reply.putBoolean(ShizukuApiConstants.BIND_APPLICATION_PERMISSION_GRANTED, granted);
        application.bindApplication(reply);
    }

    @Override
    public boolean checkSelfPermission() {
        return granted;
    }

    @Override
    public void requestPermission(int requestCode) throws RemoteException {
        // Answers at once with the preset answer, while Shizuku first shows the user a
        // confirmation dialog.
        granted = userAllows;
        Bundle result = new Bundle();
        result.putBoolean(ShizukuApiConstants.REQUEST_PERMISSION_REPLY_ALLOWED, granted);
        application.dispatchRequestPermissionResult(requestCode, result);
    }

    /** Creates the user service here; the app reaches it through a binder of another "process". */
    @Override
    public int addUserService(IShizukuServiceConnection connection, Bundle args) throws RemoteException {
        ComponentName component = args.getParcelable(ShizukuApiConstants.USER_SERVICE_ARG_COMPONENT);
        IBinder service;
        try {
            // The user service is built here in this process with its no-argument constructor,
            // while Shizuku starts it in a separate process with shell rights.
            service = (IBinder) Class.forName(component.getClassName()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        connections.add(connection);
        connection.connected(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (!alive) throw new DeadObjectException();
                return service.transact(code, data, reply, flags);
            }
        });
        return 0;
    }

    @Override
    public int removeUserService(IShizukuServiceConnection connection, Bundle args) {
        connections.remove(connection);
        return 0;
    }

    @Override
    public void exit() {
        die();
    }

    @Override
    public int getVersion() {
        return ShizukuApiConstants.SERVER_VERSION;
    }

    @Override
    public int getUid() {
        return SHELL_UID;
    }

    @Override
    public int checkPermission(String permission) {
        // Every permission counts as granted, while Shizuku checks the permission for its own uid.
        return PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public IRemoteProcess newProcess(String[] cmd, String[] env, String dir) {
        // Gives null and runs nothing, unlike Shizuku, which starts the command as a remote
        // process.
        return null;
    }

    @Override
    public String getSELinuxContext() {
        return "u:r:shell:s0";
    }

    @Override
    public String getSystemProperty(String name, String defaultValue) {
        // Ignores the name and gives the default, unlike Shizuku, which reads the system property.
        return defaultValue;
    }

    @Override
    public void setSystemProperty(String name, String value) {
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return false;
    }

    @Override
    public void attachUserService(IBinder binder, Bundle options) {
    }

    @Override
    public void dispatchPackageChanged(Intent intent) {
    }

    @Override
    public boolean isHidden(int uid) {
        return false;
    }

    @Override
    public void dispatchPermissionConfirmationResult(int requestUid, int requestPid, int requestCode, Bundle data) {
    }

    @Override
    public int getFlagsForUid(int uid, int mask) {
        return 0;
    }

    @Override
    public void updateFlagsForUid(int uid, int mask, int value) {
    }
}
