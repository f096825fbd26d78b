package es.fenvevan.flashlightextremenexus.sombras;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * 
 * Sombra de AppWidgetManager que hace lo que hace el lanzador de Android: aplica
 * updateAppWidget(ComponentName, RemoteViews) a cada widget colocado de ese proveedor.
 * El ShadowAppWidgetManager de Robolectric lo descarta.
 * 
 */
@Implements(AppWidgetManager.class)
public class ShadowLanzador extends ShadowAppWidgetManager {
	
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
	
}
