package de.norrotor.ldc.ui;

import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.WorkerValidator;
import de.norrotor.ldc.persistence.protocol.ActionStatusLogger;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.utils.StringUtils;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Class should handle the concrete collect process. It validates all steps and give feedback to the
 * user interface.
 */
public class FilesCollector {

    /**
     * Sends a request to collect the files of the given users and validates the response.
     * 
     * @param _ae current event
     * @param _users
     *            user list whose files are collected
     * @param _delete
     *            flag for deleting all collected archives after gathering has been finished
     * @throws IllegalArgumentException if no users remain after cleanup
     * @return <code>true</code> if the response is valid, <code>false</code> otherwise
     */
    public static boolean collect(ActionEvent _ae, List<User> _users, boolean _delete) throws IllegalArgumentException {
        // validate environment, if users are selected
        List<User> users = Controller.cleanupUsers(_users);
        // Users are checked after cleanup, so a non-empty input that cleans up to nothing still
        // fails. A null result is treated the same as an empty one.
        if (users == null || users.isEmpty()) {
            throw new IllegalArgumentException(I18N.getLocalizedString("logging.users.empty"));
        }

        // Create request package
        Request request = new Request(Command.COLLECT_FILES);
        // Users travel as a single string built from their UIDs.
        request.putEncodedData("users", StringUtils.convert(users, UserConverter.UID));
        // The delete flag tells the receiver whether collected archives are removed after
        // gathering.
        request.putEncodedData("delete", Boolean.valueOf(_delete));
        // The result is whatever WorkerValidator decides about the response. Exceptions from the
        // request itself are not caught here.
        return new WorkerValidator().validate(CommunicationManager.getInstance().request(request, new ActionStatusLogger()));
    }
}
