/*
 * Verifies a user id and password against a web auth endpoint on a SwingWorker background thread,
 * then reports the outcome through the abstract onSuccess or onFailure callbacks. A settings flag
 * chooses the route: a form POST straight to the configured host, or a request passed through
 * CommunicationManager. Both routes hand each reply line to processResult, which reads it as JSON
 * and picks the callback. Host, port and the route flag are read from Settings once, when the
 * class loads.
 */
package de.norrotor.ldc.ui.inventory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.Worker;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.ProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.protocol.Response;
import de.norrotor.utils.Settings;
import de.norrotor.utils.logging.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingWorker;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

abstract class AuthWorker extends SwingWorker< Void, Void > {

    private static boolean      DIRECT_ACCESS = Settings
                                                      .getBoolean( "logoapi.directAccess" );

    private static final String ENCODING      = "UTF-8";

    private static String       HOST          = Settings.getString(
                                                      "logoapi.host",
                                                      "api.service.example" );

    private static final String PATH_HCL_AUTH = "hcl_auth";

    private static int          PORT          = Settings.getInt(
                                                      "logoapi.port", 80 );

    private static final String SCHEME        = "http";

    private final String        pass;

    private final String        uid;

    /**
     * The password array is turned into a String, and a null array stays null so that
     * doInBackground can fail early.
     */
    AuthWorker( final String _uid, final char[] _pass ) {
        super();
        uid = _uid;
        pass = _pass == null ? null : new String( _pass );
    }

    private void directAuth() throws Exception {
        HttpClient client = new DefaultHttpClient();
        try {
            final List< NameValuePair > params = new ArrayList< NameValuePair >();
            params.add( new BasicNameValuePair( "user_uid", getUid() ) );
            params.add( new BasicNameValuePair( "user_password", getPass() ) );
            final URI uri = URIUtils.createURI( SCHEME, HOST, PORT,
                    PATH_HCL_AUTH, null, null );
            final HttpPost post = new HttpPost( uri );
            post.setEntity( new UrlEncodedFormEntity( params, ENCODING ) );
            final HttpResponse response = client.execute( post );
            final HttpEntity entity = response.getEntity();
            if( entity != null ) {
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader( entity.getContent() ) );
                try {
                    String line = null;
                    if( ( line = reader.readLine() ) != null ) {
                        processResult( line );
                    }
                } finally {
                    reader.close();
                }
            }
        } finally {
            // Runs even when execute or reading throws, so the client's connections are released
            // on every path.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected Void doInBackground() throws Exception {
        // Missing credentials fail at once without touching the network.
        if( getUid() == null || getPass() == null ) {
            onFailure();
            return null;
        }
        try {
            if( DIRECT_ACCESS ) {
                directAuth();
            } else {
                indirectAuth();
            }
        } catch( Exception _e ) {
            LogUtils.getLogger( getClass() ).log( Level.SEVERE, "", _e );
        }
        return null;
    }

    public String getPass() {
        return pass;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Routes the same fields through the shared CommunicationManager; the processor forwards every
     * line it receives to processResult.
     */
    private void indirectAuth() throws Exception {
        final Request request = new Request( Command.WEBAPI_REQUEST );
        request.putEncodedData( "action", PATH_HCL_AUTH );
        request.putEncodedData( "user_uid", getUid() );
        request.putEncodedData( "user_password", getPass() );
        final Worker worker = CommunicationManager.getInstance().request(
                request, new ProcessorAdapter() {
                    @Override
                    public void processLine( final String _line ) {
                        AuthWorker.this.processResult( _line );
                    }
                } );
        Response response = null;
        // Blocks this background thread until the request completes; a failed response is thrown
        // with its info text, and doInBackground logs it.
        response = worker.get();
        if( response.isFailed() ) {
            throw new Exception( response.getRequest().getInfo() );
        }
    }

    protected abstract void onFailure();

    protected abstract void onSuccess( final String _uid, final String _pass );

    /**
     * Only a JSON object that has a user_uid field counts as success: {"user_uid":"42"} gives
     * onSuccess("42", pass), while an array, an object without that field, a null line or
     * unparsable text gives onFailure.
     */
    void processResult( final String _line ) {
        if( _line == null ) {
            onFailure();
            return;
        }
        try {
            final JsonElement element = new JsonParser().parse( _line );
            if( element.isJsonObject() ) {
                final JsonObject object = ( JsonObject ) element;
                if( object.has( "user_uid" ) ) {
                    // The uid passed on comes from the server reply, not from the uid entered,
                    // while the password is the one held by this worker.
                    onSuccess( object.get( "user_uid" ).getAsString(),
                            getPass() );
                } else {
                    onFailure();
                }
            } else {
                onFailure();
            }
        } catch( JsonParseException _jpe ) {
            LogUtils.getLogger( getClass() ).log( Level.SEVERE, "", _jpe );
            onFailure();
        }
    }

}
