package es.fenvevan.flashlightextremenexus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import es.fenvevan.flashlightextremenexusnexus.R;

/**
 * 
 * Muestra y configura el botón que permite arrancar y parar la linterna.
 * 
 */
public class LinternaWidgetProvider extends AppWidgetProvider {

			
	public static final String PUSH_ACTION = "es.fenvevan.flashlightextremenexus.widget.LinternatWidgetProvider.PUSH_ACTION";

	
	/**
	 * Genera el intent Broadcast cada vez que se quiere arrancar o parar 
	 * la linterna
	 * 
	 * @param context
	 * 			Contexto de la aplicación que lo solicita
	 *
	 */
	public static PendingIntent generarIntentBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction(PUSH_ACTION);		        		
		// With request code 0 and FLAG_UPDATE_CURRENT, every call returns the same PendingIntent,
		// updated in place rather than duplicated.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		        		
	}
	
	
	/** 
	 * Actualiza el widget para que se muestre como toca.
	 * 
	 * @param remoteViews
	 * 			Botón del widget decorado
	 * 
	 * @param context
	 * 			Contexto de la aplicación que lo solicita
	 *
	 */
	public static void solicitarUpdate(Context context, RemoteViews remoteViews) {
		ComponentName widget = new ComponentName(context, LinternaWidgetProvider.class);
		AppWidgetManager awManager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName applies the views to every placed instance of this widget.
		awManager.updateAppWidget(widget, remoteViews);
	}
	
		    
	/**
	 * Crea el botón para encender y apagar la linterna en el home
	 *
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// No image is set here, so the layout's default image shows until the first press redraws
		// it with crearWidget.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.button_widget);		      

		/**
		 * Asociamos el evento al botón del Lanzador.
		 **/
		remoteViews.setOnClickPendingIntent(R.id.ibFlashlight,
				generarIntentBroadcast(context));
		
		/**
		 * Actualizamos el widget
		 **/
		solicitarUpdate(context, remoteViews);
	}
		
	
}
