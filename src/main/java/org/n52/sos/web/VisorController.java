/*
 * Serves a map viewer page and the read-only data it needs, and keeps a cached capabilities
 * document as a text file on disk. The viewer pages resolve an API key from the Spring Security
 * context and put it in the model as "apikey". The four visor-services endpoints only answer when
 * the request's "apikey" header matches the anonymous key from UserService, and otherwise return
 * 405. The two capabilities endpoints share the file apps_data_path/metsos/getCapabilities.txt:
 * the POST endpoint replaces its contents and the GET endpoint streams them back. Because of this,
 * a GET returns 404 until a POST has written the file.
 */
package org.n52.sos.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.response.GetCapabilitiesResponse;
import org.n52.sos.web.auth.CustomPrincipal;
import org.n52.sos.web.model.dto.FuncionMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloConfigElementDTO;
import org.n52.sos.web.model.dto.RestriccionDTO;
import org.n52.sos.web.model.services.ApiKeyService;
import org.n52.sos.web.model.services.RestriccionService;
import org.n52.sos.web.model.services.UserService;
import org.n52.sos.web.model.services.UtilsService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class VisorController extends AbstractController {
	private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());
	@Autowired
	private UserService userService;
	@Autowired
	private UtilsService utilsService;
	@Autowired
	private ApiKeyService apiKeyService;
	@Autowired
	private RestriccionService restriccionService;
	
	@RequestMapping(value={"/visor"}, method=RequestMethod.GET)
    public ModelAndView visor() {
        // Authentication may be null here, for example on a request that bypassed the security
        // filters.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        ModelAndView modelAndView = new ModelAndView("visor");
		String apiKey;
		// A plain String principal, such as Spring's anonymous user name, gets the anonymous key,
		// and a CustomPrincipal supplies its own key. The catch covers a null authentication
		// (NullPointerException) and any other principal type (ClassCastException), so the page
		// always renders with some key.
		try {
			if (auth.getPrincipal() instanceof String) {
				LOGGER.info("\n\n\n\n\n AUTH-PRINCIPALS INSTANCE OF STRING\n\n\n\n\n");
				apiKey = userService.getAnonymousApiKey();
			} else {
				LOGGER.info("\n\n\n\n\n AUTH-PRINCIPALS not not not not INSTANCE OF STRING\n\n\n\n\n");
				apiKey = ((CustomPrincipal)auth.getPrincipal()).getApikey();
			}
		} catch(Exception e) {
			LOGGER.info("\n\n\n\n\n EXCEPTION \n\n\n\n\n");
			apiKey = userService.getAnonymousApiKey();
		}
        modelAndView.addObject("apikey", apiKey);
        return modelAndView;
    }
	
	@RequestMapping(value={"/visor/content"}, method=RequestMethod.GET)
    public ModelAndView visorContent() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        ModelAndView modelAndView = new ModelAndView("visor/index");
        String apiKey = null; 
        if (auth != null && auth.getPrincipal() != null) {
        	apiKey = userService.getAnonymousApiKey();
        } else {
        	apiKey = ((CustomPrincipal)auth.getPrincipal()).getApikey();
        }
        modelAndView.addObject("apikey", apiKey);
        return modelAndView;
    }
	
	
	/**
	 * The file is read fully into memory and sent with empty headers, so the client gets no
	 * content type from this method.
	 */
	@RequestMapping(value = "/visor/capabilities", method = RequestMethod.GET)
	public ResponseEntity<byte[]> getCapabilitiesFile() {
		LOGGER.info("\n\n\ngetCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()");
		LOGGER.info("getCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()\t\t\t1");
		LOGGER.info("getCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()\n\n\n");
		// The path is built from a JVM system property, for example "/data" gives
		// "/data/metsos/getCapabilities.txt" on Unix. If the property is unset, Java string
		// concatenation produces "null/metsos/getCapabilities.txt", relative to the working
		// directory.
		String path = System.getProperty("apps_data_path") + File.separator + "metsos" + File.separator
				+ "getCapabilities.txt";
		File f = new File(path);
		try (InputStream in = new FileInputStream(f)) {
			HttpHeaders headers = new HttpHeaders();
			LOGGER.info("\n\n\ngetCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()");
			LOGGER.info("getCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()\t\t\t2");
			LOGGER.info("getCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()\n\n\n");
			// Any read failure, including FileNotFoundException (a subclass of IOException) when
			// the file does not exist yet, ends in the 404 branch.
			return new ResponseEntity<byte[]>(IOUtils.toByteArray(in), headers, HttpStatus.OK);
		} catch (IOException ex) {
			LOGGER.info(ex.getMessage());
			LOGGER.info("\n\n\ngetCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()");
			LOGGER.info("getCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()\t\t\t3");
			LOGGER.info("getCapabilitiesFile()getCapabilitiesFile()getCapabilitiesFile()\n\n\n");
			return new ResponseEntity<byte[]>(HttpStatus.NOT_FOUND);
		}
	}
	
	/**
	 * The POST body's capabilities text becomes the new file content that getCapabilitiesFile
	 * later returns byte for byte. On success the response is 200 with no body, despite the
	 * declared response type.
	 */
	@RequestMapping(value = "/sos-service/updateCapabilities", method = RequestMethod.POST)
	public ResponseEntity<GetCapabilitiesResponse> updateCapabilities(@RequestBody UpdateCapabilitiesObject capabilities) {
		LOGGER.info("\n\n\n\n");
		LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        1");
		LOGGER.info("\n\n\n\n");
		String path = System.getProperty("apps_data_path") + File.separator + "metsos" + File.separator
				+ "getCapabilities.txt";
		File f = new File(path);
		if(f!=null) {
			LOGGER.info("\n\n\n\n");
			LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        2.1.1");
			LOGGER.info("\n\n\n\n");
			// delete() returns false without throwing when the file does not exist, so a first
			// call still falls through to the write below.
			f.delete();
		} else {
			LOGGER.info("\n\n\n\n");
			LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        2.2.1");
			LOGGER.info("\n\n\n\n");
			try {
				f.createNewFile();
				LOGGER.info("\n\n\n\n");
				LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        2.2.2");
				LOGGER.info("\n\n\n\n");
			} catch (IOException e) {
				LOGGER.info("\n\n\n\n");
				LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        2.2.3");
				LOGGER.info("\n\n\n\n");
				LOGGER.catching(e);
				return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
			}
		}
		LOGGER.info("\n\n\n\n");
		LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        3");
		LOGGER.info("\n\n\n\n");
		
		// The PrintWriter(File) constructor creates the file, or truncates an existing one, in the
		// platform default charset. It throws FileNotFoundException if the metsos directory does
		// not exist or cannot be written, which this method turns into a 500 response.
		try (PrintWriter out = new PrintWriter(f)) {
			LOGGER.info("\n\n\n\n");
			LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        4");
			LOGGER.info("\n\n\n\n");
			out.print(capabilities.getCapabilities());
			out.close();
			LOGGER.info("\n\n\n\n");
			LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        5");
			LOGGER.info("\n\n\n\n");
			return new ResponseEntity<>(HttpStatus.OK);
		} catch (FileNotFoundException e) {
			LOGGER.info("\n\n\n\n");
			LOGGER.info("updateCapabilities-updateCapabilities-updateCapabilities        6");
			LOGGER.info("\n\n\n\n");
			LOGGER.catching(e);
			return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * All four visor-services endpoints share the same gate. The anonymous key must be non-null
	 * and non-empty, so an empty configured key rejects every caller instead of matching an empty
	 * header. A missing header gives null, and equals(null) is false, so the request is refused.
	 */
	@RequestMapping(value = { "/visor-services/meteodatos/intervalos/config" }, method = RequestMethod.GET)
	public ResponseEntity<Map<String, IntervaloConfigElementDTO>> getMeteodatosIntervalosConfig(HttpServletRequest request) {
		String apikey = request.getHeader("apikey");
		String anonymousApiKey = userService.getAnonymousApiKey();
		if(anonymousApiKey!=null && !anonymousApiKey.isEmpty() && anonymousApiKey.equals(apikey)) {
			// Returns the meteodatos interval configuration as a map of element DTOs from
			// UtilsService.
			return new ResponseEntity<>(utilsService.recuperarConfiguracionIntervalosMeteodatos(), HttpStatus.OK);
		} else {
			// A rejected key yields 405 rather than 401 or 403, and clients must expect that
			// status.
			return new ResponseEntity<>(HttpStatus.METHOD_NOT_ALLOWED);
		}
	}
	
	@RequestMapping(value = { "/visor-services/plataformas/intervalos/config" }, method = RequestMethod.GET)
	public ResponseEntity<Map<String, IntervaloConfigElementDTO>> getPlataformasIntervalosConfig(HttpServletRequest request) {
		String apikey = request.getHeader("apikey");
		String anonymousApiKey = userService.getAnonymousApiKey();
		if(anonymousApiKey!=null && !anonymousApiKey.isEmpty() && anonymousApiKey.equals(apikey)) {
			// Returns the platform interval configuration from UtilsService, a different source
			// from the meteodatos map above.
			return new ResponseEntity<>(utilsService.recuperarConfiguracionIntervalosPlataformas(), HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.METHOD_NOT_ALLOWED);
		}
	}
	
	@RequestMapping(value = { "/visor-services/meteodatos/funciones" }, method = RequestMethod.GET)
	public ResponseEntity<List<FuncionMeteoDatosDTO>> getMeteodatosFunciones(HttpServletRequest request) {
		String apikey = request.getHeader("apikey");
		String anonymousApiKey = userService.getAnonymousApiKey();
		if(anonymousApiKey!=null && !anonymousApiKey.isEmpty() && anonymousApiKey.equals(apikey)) {
			// Returns the list of meteodatos functions from UtilsService.
			return new ResponseEntity<>(utilsService.recuperarFuncionesMeteodatos(), HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.METHOD_NOT_ALLOWED);
		}
	}
	
	@RequestMapping(value = { "/visor-services/restricciones" }, method = RequestMethod.GET)
	public ResponseEntity<List<RestriccionDTO>> getRestricciones(HttpServletRequest request) {
		String apikey = request.getHeader("apikey");
		String anonymousApiKey = userService.getAnonymousApiKey();
		if(anonymousApiKey!=null && !anonymousApiKey.isEmpty() && anonymousApiKey.equals(apikey)) {
			// Returns every restriction from RestriccionService. The request has no filter, so the
			// response holds all of them.
			return new ResponseEntity<>(restriccionService.recuperarTodasLasRestricciones(), HttpStatus.OK);
		} else {
			return new ResponseEntity<>(HttpStatus.METHOD_NOT_ALLOWED);
		}
	}
	

}
