/*
 * Checks CamaraNuevaWidget against Robolectric's camera2 service. Each test registers camera "0"
 * through anadirCamara, optionally grants the CAMERA permission, then builds the widget. The
 * camera opens asynchronously, so a test drives the main Looper before reading the private
 * mBuilder and mCameraDevice fields by reflection: idle runs the whole open-and-session chain,
 * while runOneTask runs only the open. A closed device shows up as createCaptureRequest throwing
 * IllegalStateException.
 */
package es.fenvevan.flashlightextremenexus.camara.widget.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.util.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CamaraNuevaWidgetTest {
	
	private Application app;
	
	/**
	 * Registers camera id "0" with the given flash availability and a stream map with two output
	 * sizes, 1920x1080 and 320x240. Because the id is fixed, sinPermisoOSinFlashLoDiceConUnToast
	 * removes "0" before calling this a second time.
	 */
	private void anadirCamara(boolean flash) {
		CameraCharacteristics caracteristicas = ShadowCameraCharacteristics.newCameraCharacteristics();
		ShadowCameraCharacteristics sombra = shadowOf(caracteristicas);
		sombra.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
		sombra.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
				.addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(320, 240)).build());
		shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", caracteristicas);
	}
	
	@Before
	public void preparar() {
		app = RuntimeEnvironment.getApplication();
	}
	
	@Test
	public void conFlashYPermisoEnciendeYApagaLaLinterna() {
		anadirCamara(true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		CamaraNuevaWidget camara = new CamaraNuevaWidget(app);
		// Runs every queued callback, so the camera is open and its capture session configured
		// before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		CaptureRequest.Builder peticion = ReflectionHelpers.getField(camara, "mBuilder");
		CameraDevice dispositivo = ReflectionHelpers.getField(camara, "mCameraDevice");
		
		assertTrue(camara.encenderLinterna());
		assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) peticion.get(CaptureRequest.FLASH_MODE));
		
		// Turning off closes the camera device, which the IllegalStateException from
		// createCaptureRequest below confirms.
		assertTrue(camara.apagarLinterna());
		assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) peticion.get(CaptureRequest.FLASH_MODE));
		assertThrows(IllegalStateException.class, () -> dispositivo.createCaptureRequest(CameraDevice.TEMPLATE_MANUAL));
		
		// Al volver a encender se abre de nuevo la cámara
		camara.encenderLinterna();
		shadowOf(Looper.getMainLooper()).idle();
		// After the Looper has run, the reopened camera's session is ready and this second call
		// succeeds. mBuilder is read again so the assertion checks the builder of the reopened
		// camera.
		assertTrue(camara.encenderLinterna());
		peticion = ReflectionHelpers.getField(camara, "mBuilder");
		assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) peticion.get(CaptureRequest.FLASH_MODE));
	}
	
	@Test
	public void antesDeAbrirseNoEnciendeYSinSesionSeCierraLaCamara() {
		anadirCamara(true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		CamaraNuevaWidget camara = new CamaraNuevaWidget(app);
		// Construction only starts opening the camera, and no session exists until the Looper
		// runs, so turning on returns false here.
		assertFalse(camara.encenderLinterna());
		
		// Solo se abre la cámara; la sesión aún no está configurada
		shadowOf(Looper.getMainLooper()).runOneTask();
		CameraDevice dispositivo = ReflectionHelpers.getField(camara, "mCameraDevice");
		// apagarLinterna has to close a device that is open but has no session yet.
		camara.apagarLinterna();
		assertThrows(IllegalStateException.class, () -> dispositivo.createCaptureRequest(CameraDevice.TEMPLATE_MANUAL));
	}
	
	@Test
	public void sinPermisoOSinFlashLoDiceConUnToast() {
		anadirCamara(true);
		new CamaraNuevaWidget(app);
		// Without the CAMERA permission the constructor shows this toast instead of opening the
		// camera.
		assertEquals("No Permission to use the Camera services", ShadowToast.getTextOfLatestToast());
		
		// Camera "0" is removed so the same id can be registered again, this time without a flash.
		shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).removeCamera("0");
		anadirCamara(false);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		new CamaraNuevaWidget(app);
		assertEquals("No flash available", ShadowToast.getTextOfLatestToast());
	}
	
}
