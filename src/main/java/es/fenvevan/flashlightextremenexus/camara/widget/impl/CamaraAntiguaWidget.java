package es.fenvevan.flashlightextremenexus.camara.widget.impl;

import android.hardware.Camera;

import es.fenvevan.flashlightextremenexus.camara.widget.ICamaraCompletaWidget;

import java.util.List;

/**
 * 
 * Implementación del widget con la API antigua de la cámara
 * 
 */
public class CamaraAntiguaWidget implements ICamaraCompletaWidget {
	
	private static Camera camera; 
	
	/**
	 * Enciende la linterna
	 * 
	 * @return true si se ha encendido, false en caso contrario
	 */
	@Override
	public boolean encenderLinterna() {
		boolean resultado = true;
		
		try{	
			
			// The Camera is kept in a static field so that a later apagarLinterna call, even from
			// another instance, can release the one opened here.
			camera = Camera.open();  
			Camera.Parameters parameters = camera.getParameters();  

			// This list is null when the device has no flash modes; contains then throws, and the
			// catch returns false.
			List<String> modosFlash = parameters.getSupportedFlashModes();
			if(modosFlash.contains(Camera.Parameters.FLASH_MODE_TORCH)){
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);  
				camera.setParameters(parameters);  
				// startPreview runs on its own thread, so true is returned before the preview has
				// started, and a failure there is not reflected in resultado.
				Thread preview_thread = new Thread(new Runnable(){ 
				@Override 
					public void run(){
						camera.startPreview(); 
					}
				}, "preview_thread"); 
				preview_thread.start(); 
				
			}else if(modosFlash.contains(Camera.Parameters.FLASH_MODE_ON)){ 

 
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);  
				camera.setParameters(parameters); 
				Thread preview_thread = new Thread(new Runnable(){ 
				@Override 
					public void run(){
						camera.startPreview(); 
					}
				}, "preview_thread"); 
				preview_thread.start(); 
				// The autofocus result is ignored; the call is only made in the FLASH_MODE_ON
				// branch.
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
			}else{
				// No hay ningún modo de flash utilizable
				if (camera != null) {
					camera.release();
				}
				camera = null; 
				resultado = false;
			}

		} catch (Exception e) {
			if (camera != null) {
				camera.release();
			}
			camera = null; 
			resultado = false;
		}
		
		return resultado;
	}
	
	
	/**
	 * Apaga la linterna
	 * 
	 * @return true si se pudo apagar, false en caso contrario
	 */
	@Override
	public boolean apagarLinterna() {
		boolean resultado = true;
		
		try{	
			// Nothing is open, so there is nothing to switch off.
			if(camera == null){
				resultado = false;
			}else{	
				Camera.Parameters parameters = camera.getParameters(); 
	
				// Se liberan todos los recursos
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); 
					
				camera.setParameters(parameters); 
				camera.stopPreview(); 
				// After release the field is cleared, so the next encenderLinterna opens the
				// camera again.
				camera.release();  
				camera = null; 
			}
		} catch (Exception e){  
			if (camera != null) {
				camera.release();
			}
			camera = null; 
			resultado = false;
		} 
			
		return resultado;
	}
}
