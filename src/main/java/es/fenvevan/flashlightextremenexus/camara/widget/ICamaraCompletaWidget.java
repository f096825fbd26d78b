package es.fenvevan.flashlightextremenexus.camara.widget;

/**
 * 
 * Encapsula las operaciones con la cámara para encender y apagar la linterna.
 * 
 */
public interface ICamaraCompletaWidget {
	
	/**
	 * Both methods return false when the flashlight could not be switched.
	 */
	boolean encenderLinterna();
	
	boolean apagarLinterna();
	
}
