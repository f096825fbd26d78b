package es.fenvevan.flashlightextremenexus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import es.fenvevan.flashlightextremenexus.app.LinternaPantalla;
import es.fenvevan.flashlightextremenexus.camara.widget.ICamaraCompletaWidget;
import es.fenvevan.flashlightextremenexus.camara.widget.impl.CamaraAntiguaWidget;
import es.fenvevan.flashlightextremenexusnexus.R;

/**
 * 
 * Recibe las acciones sobre el widget y ejecuta el encendido y apagado.
 * 
 */
public class LinternaBroadcastReceiver extends BroadcastReceiver{
	
	// Indica si la linterna está encendida 
	private static boolean encendida = false;
	/**
	 * Broadcasts get a fresh receiver instance each time, so the on/off state and the camera
	 * object are kept in static fields that last as long as the process.
	 */
	private static ICamaraCompletaWidget camaraCompletaWidget;
	
	
	/**
	 * 
	 * Recoge el evento del botón de encendido / apagado de la linterna
	 *
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(camaraCompletaWidget == null){ 
			// Only the old-API implementation is created here, and it is reused for every later
			// press.
			camaraCompletaWidget = new CamaraAntiguaWidget(); 
		}
		
		String action = intent.getAction();
		if (LinternaWidgetProvider.PUSH_ACTION.equals(action)) {
			cambiarEstadoLinterna(context);
		}
    }
       
	
	/**
	 * Prepara el botón del widget de la manera adecuada (dependiendo del estado) y
	 * añade el PendingIntent encargado de recoger la acción del usuario.
	 * 
	 * @param context
	 * 			Contexto de la aplicación que lo solicita
	 * 
	 * @return RemoteViews
	 * 			Devuelve el botón decorado
	 */
	private static RemoteViews crearWidget(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.button_widget);
		
		/**
		 * Se genera el botón correspondiente según el estado de
		 * la linterna.
		 **/
		remoteViews.setImageViewResource(R.id.ibFlashlight, 
				encendida ? R.drawable.boton_encendido_press : R.drawable.boton_encendido_normal);
		
		/**
		 * Asociamos el evento al botón del Lanzador.
		 **/
		remoteViews.setOnClickPendingIntent(R.id.ibFlashlight, 
				LinternaWidgetProvider.generarIntentBroadcast(context));
		
		return remoteViews;
    }
	
	
	/**
	 * Se encarga de cambiar el estado actual de la linterna. Si está encendida la apaga y 
	 * viceversa.
	 * 
	 * @param context
	 * 			Contexto de la aplicación que lo solicita
	 *
	 */
	private void cambiarEstadoLinterna(Context context) {		
		boolean puedeEncender = true;

		// Without a camera flash feature, the state is not toggled and the screen flashlight is
		// opened instead.
		if(!context.getApplicationContext().getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
		    // Si no hay linterna la presentamos directamente en la aplicación
			lanzarLinternaPantalla(context);
		} else {
			// Se cambia de estado, porque se ha apretado el botón
			encendida = !encendida;

			try {
				if(encendida){
					puedeEncender = camaraCompletaWidget.encenderLinterna();
				} else {
					puedeEncender = camaraCompletaWidget.apagarLinterna();
				}
				if(!puedeEncender){
					// Si falla, que funcione con la linterna de pantalla; la del flash queda apagada
					encendida = false;
					lanzarLinternaPantalla(context);
				}
			} catch (Exception ex) {
				encendida = false;
				lanzarLinternaPantalla(context);
			}
		}
		
        
        RemoteViews remoteViews = crearWidget(context);
        // The widget is redrawn after every press, including when the fallback activity was
        // started.
        LinternaWidgetProvider.solicitarUpdate(context, remoteViews);
	}
	
	
	/**
	 * Lanza la activity que se encarga de generar la linterna de pantalla
	 * 
	 * @param context
	 * 			Contexto de la aplicación que lo solicita
	 *
	 */
	private void lanzarLinternaPantalla(Context context) {
		Intent intentLintPantalla = new Intent(context, LinternaPantalla.class);
		// NEW_TASK is required to start an activity from a receiver context, which has no task of
		// its own.
		intentLintPantalla.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentLintPantalla);
	}
	
	
} //end class
