package testsupport;

import java.security.Permission;

/**
 * Runs an action that ends in System.exit and returns the exit status, keeping the test's process
 * alive (a SecurityManager turns the exit into an exception); -1 when the action did not exit.
 */
public final class ExitTrap {
    private ExitTrap() {
    }

    public static int run(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }
        });
        try {
            action.run();
            return -1;
        } catch (ExitException e) {
            return e.status;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static final class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            this.status = status;
        }
    }
}
