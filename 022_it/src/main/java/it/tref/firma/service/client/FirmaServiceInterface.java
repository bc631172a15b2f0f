/*
 * Declares the HTTP endpoints of the signing service as a Retrofit interface. Each method returns
 * a Call that the caller must execute, and every reply is wrapped in a Risposta envelope. Values
 * marked @Path are placed into URL segments, and POST methods also send a request body.
 */
package it.tref.firma.service.client;

import it.tref.firma.shared.FileToSave;
import it.tref.firma.shared.RestFile;
import it.tref.firma.shared.Risposta;
import it.tref.firma.shared.Stile;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FirmaServiceInterface {

	@GET("login/{codiceFiscale}")
	Call<Risposta<String>> login(@Path("codiceFiscale") String codiceFiscale);

	/**
	 * Overload of login that identifies the user by first and last name as two path segments
	 * instead of the single code used above.
	 */
	@GET("login/{nome}/{cognome}")
	Call<Risposta<String>> login(@Path("nome") String nome, @Path("cognome") String cognome);

	@POST("get-file-list")
	Call<Risposta<List<RestFile>>> getListFile(@Body RequestBody request);

	@GET("get-configuration")
	Call<Risposta<Map<String, String>>> getConfiguration();

	@GET("get-type")
	Call<Risposta<Map<String, String>>> getType();

	@GET("get-type-verbale")
	Call<Risposta<Map<String, String>>> getTypeVerbale();

	@POST("get-file/{tipo}/{id}")
	Call<Risposta<RestFile>> getFile(@Body RequestBody request, @Path("tipo") String tipo, @Path("id") String id);

	@POST("set-file/{tipo}/{idFile}")
	Call<Risposta<Boolean>> setFile(@Body FileToSave request, @Path("tipo") String tipo, @Path("idFile") String idFile);

	/**
	 * Passes the message and both flags as URL path segments rather than in the body, so they
	 * travel as strings; Retrofit URL-encodes path values by default.
	 */
	@POST("rifiuta/{idFile}/{messaggio}/{cambiaFase}/{assegna}")
	Call<Risposta<Boolean>> rifiuta(@Body RequestBody request, @Path("idFile") String idFile,
			@Path("messaggio") String messaggio, @Path("cambiaFase") String cambiaFase, @Path("assegna") String assegna);

	@GET("get-stile")
	Call<Risposta<Stile>> getStile();

	@POST("open-pratica/{idFile}")
	Call<Risposta<String>> openPratica(@Body RequestBody request, @Path("idFile") String idFile);

}
