package org.n52.sos.web;

import es.xunta.amtega.transversal.authentication.AuthenticationManager;
import es.xunta.amtega.transversal.authentication.exception.CommunicationException;
import es.xunta.amtega.transversal.authentication.exception.InvalidLoginCredentialsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.n52.sos.web.auth.CustomPrincipal;
import org.n52.sos.web.authorization.AuthorizationService;
import org.n52.sos.web.model.dto.IntervaloMeteoDatosDTO;
import org.n52.sos.web.model.dto.IntervaloPlataformasDTO;
import org.n52.sos.web.model.dto.RestriccionDTO;
import org.n52.sos.web.model.dto.RestriccionTipoDTO;
import org.n52.sos.web.model.dto.UserDTO;
import org.n52.sos.web.model.exceptions.UsernameInUseException;
import org.n52.sos.web.model.helpers.Constants;
import org.n52.sos.web.model.services.ApiKeyService;
import org.n52.sos.web.model.services.RestriccionService;
import org.n52.sos.web.model.services.UserService;
import org.n52.sos.web.model.vo.ApiKeyVO;
import org.n52.sos.web.model.vo.UserVO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Controller for everything related to the function of the cliente profile.
 */
@Controller
public class ClienteController extends AbstractController
{
	/**
	 * Logger.
	 */
	private static final Logger LOGGER = LogManager.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Service with the methods relating to the authorization services.
	 */
	@Autowired
	private AuthorizationService authorizationService;

	/**
	 * Service with the methods relating to the treatment of users.
	 */
	@Autowired
	private UserService userService;

	/**
	 * Service with the methods relating to the treatment of api keys.
	 */
	@Autowired
	private ApiKeyService apiKeyService;
	
	@Autowired
	private RestriccionService restriccionService;

	/**
	 * Method that allows access to the login window.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/login", method = RequestMethod.GET)
	public String login()
	{
		return "login";
	}

	/**
	 * Method that allows performing the login into the application.
	 * 
	 * @param username
	 *            The value of the user name.
	 * @param password
	 *            The value of the user password.
	 * @param model
	 *            Objeto con el modelo.
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/login/entrar", method = RequestMethod.POST)
	public String doLogin(@RequestParam("username") String username, @RequestParam("password") String password, Model model)
	{
		// Validation and sanitation of received parameters
		if (!username.matches("^([a-zA-Z0-9@\\\\.]{8,})"))
		{
			model.addAttribute("errorMessage", "login.message.error.baddata");
			return "login";
		}
		if (!password.matches("^([a-zA-Z0-9@\\\\.]{8,})"))
		{
			model.addAttribute("errorMessage", "login.message.error.baddata");
			return "login";
		}

		// Method that verifies if the user exists and the password is correct
		UserVO userVO = userService.checkUser(username, password);
		if ((userVO == null) || userVO.getLDAP())
		{
			model.addAttribute("errorMessage", "login.message.error.user.notfound");
			return "login";
		} else // If the user exists and the password is correct
		{
			// It is verified if the user is enabled
			if (!userVO.getEnabled())
			{
				model.addAttribute("errorMessage", "login.message.error.user.diabled");
				return "login";
			}
			Integer userId = userVO.getId();

			String apiKey = null;
			try
			{
				apiKey = apiKeyService.findApiKeyByUserId(userId).getValue();
			} catch (SQLException e)
			{
				LOGGER.catching(e);
				model.addAttribute("errorMessage", "login.message.error.internalproblem");
				return "login";
			}

			/*
			 * If it has been possible to recover the api key, you have successfully logged in and the page
			 * is redirected to the home page
			 */
			SecurityContextHolder.getContext().setAuthentication(
					new UsernamePasswordAuthenticationToken(new CustomPrincipal(userId, apiKey), SecurityContextHolder.getContext()
							.getAuthentication().getCredentials(), authorizationService.getAuthorities(userVO.getId())));
			return "index";
		}
	}

	/**
	 * Method that performs the login against the LDAP directory, registering the user locally on the first login.
	 * 
	 * @param username
	 *            The value of the user name.
	 * @param password
	 *            The value of the user password.
	 * @param redirectAttributes
	 *            The attributes passed on the redirection.
	 * @return The redirection to perform after processing the request.
	 */
	@RequestMapping(value = "cliente/ldaplogin/entrar", method = RequestMethod.POST)
	public RedirectView doLDAPLogin(@RequestParam("username") String username, @RequestParam("password") String password,
			RedirectAttributes redirectAttributes)
	{
		// Validation and sanitation of received parameters
		if (!username.matches("^([a-zA-Z0-9@\\\\.]{8,})"))
		{
			redirectAttributes.addAttribute("errorMessage", "login.message.error.baddata");
			return new RedirectView(getContext().getContextPath() + "/cliente/login");
		}
		if (!password.matches("^([a-zA-Z0-9@\\\\.]{8,})"))
		{
			redirectAttributes.addAttribute("errorMessage", "login.message.error.baddata");
			return new RedirectView(getContext().getContextPath() + "/cliente/login");
		}

		Properties props = new Properties();
		props.setProperty("ldap.url", "ldaps://directory.example:636/DC=example,DC=local");
		AuthenticationManager auth = new AuthenticationManager(props);

		try
		{
			auth.login(username, password);
		} catch (InvalidLoginCredentialsException e)
		{
			LOGGER.catching(e);
			redirectAttributes.addAttribute("errorMessage", "login.message.error.user.notfound");
			return new RedirectView(getContext().getContextPath() + "/cliente/login");
		} catch (CommunicationException e1)
		{
			LOGGER.catching(e1);
			redirectAttributes.addAttribute("errorMessage", "login.message.error.communication");
			return new RedirectView(getContext().getContextPath() + "/cliente/login");
		}

		// Method that finds the directory user registered on a former login
		UserVO userVO = userService.findLDAPUser(username);
		if (userVO == null)
		{
			try
			{
				UserVO user = userService.register(username, password, "", "", "", true);

				String apiKey = apiKeyService.findApiKeyByUserId(user.getId()).getValue();

				SecurityContextHolder.getContext().setAuthentication(
						new UsernamePasswordAuthenticationToken(new CustomPrincipal(user.getId(), apiKey), SecurityContextHolder
								.getContext().getAuthentication().getCredentials(), authorizationService.getAuthorities(user.getId())));
			} catch (SQLException e1)
			{
				LOGGER.catching(e1);
				redirectAttributes.addAttribute("errorMessage", "login.message.error.internalproblem");
				return new RedirectView(getContext().getContextPath() + "/cliente/login");
			} catch (Exception e)
			{
				LOGGER.catching(e);
				redirectAttributes.addAttribute("errorMessage", "login.message.error.internalproblem");
				return new RedirectView(getContext().getContextPath() + "/cliente/login");
			}
		} else // If the user is already registered
		{
			// It is verified if the user is enabled
			if (!userVO.getEnabled())
			{
				redirectAttributes.addAttribute("errorMessage", "login.message.error.user.diabled");
				return new RedirectView(getContext().getContextPath() + "/cliente/login");
			}
			Integer userId = userVO.getId();

			String apiKey = null;
			try
			{
				apiKey = apiKeyService.findApiKeyByUserId(userId).getValue();
			} catch (SQLException e)
			{
				LOGGER.catching(e);
				redirectAttributes.addAttribute("errorMessage", "login.message.error.internalproblem");
				return new RedirectView(getContext().getContextPath() + "/cliente/login");
			}

			/*
			 * If it has been possible to recover the api key, you have successfully logged in and the page
			 * is redirected to the home page
			 */
			SecurityContextHolder.getContext().setAuthentication(
					new UsernamePasswordAuthenticationToken(new CustomPrincipal(userId, apiKey), SecurityContextHolder.getContext()
							.getAuthentication().getCredentials(), authorizationService.getAuthorities(userVO.getId())));
		}

		return new RedirectView(getContext().getContextPath() + "/index");
	}

	/**
	 * Method that allows access to the registration window.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/register", method = RequestMethod.GET)
	public String register()
	{
		return "register";
	}

	/**
	 * Method that allows the user to be registered.
	 * 
	 * @param username
	 *            The value of the user name.
	 * @param password
	 *            The value of the user password.
	 * @param repeatPassword
	 *            The value of the repeated user password.
	 * @param name
	 *            The value of the user name.
	 * @param surname
	 *            The value of the user surname.
	 * @param organization
	 *            The value of the user organization.
	 * @param model
	 *            The Model object.
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/register/registrarse", method = RequestMethod.POST)
	public String doRegister(@RequestParam(value = "username", required = true) String username,
			@RequestParam(value = "password", required = true) String password,
			@RequestParam(value = "repeatpassword", required = true) String repeatPassword,
			@RequestParam(value = "name", required = false) String name, @RequestParam(value = "surname", required = false) String surname,
			@RequestParam(value = "organization", required = false) String organization, Model model)
	{
		// It is verified that the passwords are not null and that they are equal to each other (although that
		// verification is done in the client, it is redone in the server).
		if (password == null || password.isEmpty() || repeatPassword == null || repeatPassword.isEmpty() || !password.equals(repeatPassword))
		{
			model.addAttribute("errorMessage", "register.message.error.passwordnotcorrect");
			return "register";
		}

		// Validation and sanitation of received parameters
		if (!username.matches("^([a-zA-Z0-9@\\\\.]{8,})"))
		{
			model.addAttribute("errorMessage", "register.message.error.baddata");
			return "register";
		}
		if (!password.matches("^([a-zA-Z0-9@\\\\.]{8,})"))
		{
			model.addAttribute("errorMessage", "register.message.error.baddata");
			return "register";
		}

		try
		{
			UserVO user = userService.register(username, password, name, surname, organization, false);

			String apiKey = apiKeyService.findApiKeyByUserId(user.getId()).getValue();

			SecurityContextHolder.getContext().setAuthentication(
					new UsernamePasswordAuthenticationToken(new CustomPrincipal(user.getId(), apiKey), SecurityContextHolder.getContext()
							.getAuthentication().getCredentials(), authorizationService.getAuthorities(user.getId())));

			return "index";
		} catch (UsernameInUseException e)
		{
			LOGGER.catching(e);
			model.addAttribute("errorMessage", "register.message.error.usernamealreadyinuse");
			return "register";
		} catch (SQLException e)
		{
			LOGGER.catching(e);
			model.addAttribute("errorMessage", "register.message.error.internalservererror");
			return "register";
		} catch (Exception e)
		{
			LOGGER.catching(e);
			model.addAttribute("errorMessage", "register.message.error.internalservererror");
			return "register";
		}
	}

	/**
	 * Method to perform the necessary processing to access the control panel.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/controlpanel", method = RequestMethod.GET)
	public String panelControl(Model model)
	{
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		Integer userId = ((CustomPrincipal) auth.getPrincipal()).getUserId();

		try
		{
			ApiKeyVO apiKeyVO = apiKeyService.findApiKeyByUserId(userId);

			if ((apiKeyVO == null) || (apiKeyVO.getValue().isEmpty()))
			{
				return "index";
			} else
			{
				model.addAttribute("apikey", apiKeyVO.getValue());

				return "controlpanel";
			}
		} catch (SQLException e)
		{
			LOGGER.catching(e);
		}

		return "index";
	}
	
	/**
	 * Method to perform the necessary processing to access the users management panel.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/userscontrolpanel", method = RequestMethod.GET)
	public String usersManagementPanel(Model model)
	{
		List<UserDTO> users = userService.findAll(); 
		model.addAttribute("users", users);
		
		return "usersmanagmentpanel";
	}
	
	/**
	 * Method for change user status
	 * 
	 * @return The updated user.
	 */
	@RequestMapping(value = "cliente/users/status", method = RequestMethod.POST)
	public ResponseEntity<UserVO> usersManagementChangeUserStatus(@RequestParam("id") Integer id, @RequestParam("status") Boolean status)
	{
		UserVO userUpdated = userService.modifyStatus(id, status);
		return new ResponseEntity<UserVO>(userUpdated, HttpStatus.OK);
	}
	
	

	/**
	 * Method to perform the necessary processing to access the legal note page.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/legalnote", method = RequestMethod.GET)
	public String legalNote()
	{
		return "legalnote";
	}

	/**
	 * Method to perform the necessary processing to access the site map page.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "cliente/sitemap", method = RequestMethod.GET)
	public String siteMap()
	{
		return "sitemap";
	}

	/**
	 * Returns the stored capabilities document in the requested format ("xml" or "json").
	 */
	@RequestMapping(value = "cliente/capabilities/download/{format}", method = RequestMethod.GET)
	public ResponseEntity<byte[]> downloadCapabilities(@PathVariable String format)
	{
		File f = null;
		if (format.equals("xml"))
		{
			f = new File(System.getProperty("apps_data_path") + "/metsos/getCapabilities" + ".txt");
		} else if (format.equals("json"))
		{
			f = new File(System.getProperty("apps_data_path") + "/metsos/getCapabilities" + ".json");
		} else
		{
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}

		try (InputStream in = new FileInputStream(f);)
		{
			final HttpHeaders headers = new HttpHeaders();

			return new ResponseEntity<>(IOUtils.toByteArray(in), headers, HttpStatus.OK);

		} catch (IOException e)
		{
			LOGGER.catching(e);
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
	}
	
	/**
	 * Method to perform the necessary processing to access the time restrictions management panel.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "admin/timerestrictionspanel", method = RequestMethod.GET)
	public String timeRestrictionsPanel(Model model)
	{
		List<RestriccionDTO> restricciones = restriccionService.recuperarTodasLasRestricciones(); 
		model.addAttribute("restrictions", restricciones);
		
		return "timerestrictionspanel";
	}
	
	/**
	 * Method that deletes a time restriction and returns to the time restrictions management panel.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "admin/timerestrictionspanel/delete/{id}", method = RequestMethod.POST)
	public String timeRestrictionsPanelDelete(@PathVariable Integer id)
	{
		//Borrar
		restriccionService.borrarRestriccion(id); 
		
		return "redirect:/admin/timerestrictionspanel";
	}
	
	/**
	 * Method to perform the necessary processing to access the new time restrictions management panel.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "admin/timerestrictionspanel/new", method = RequestMethod.GET)
	public String timeRestrictionsPanelNew(Model model)
	{
		List<RestriccionTipoDTO> tipos = restriccionService.recuperarTodosLosTiposDeRestriccion();
		model.addAttribute("tipos", tipos); 
		
		List<IntervaloMeteoDatosDTO> intervalosMeteoDatos = new ArrayList<IntervaloMeteoDatosDTO>();
		intervalosMeteoDatos.add(new IntervaloMeteoDatosDTO(1, "10Minutal", "", ""));
		intervalosMeteoDatos.add(new IntervaloMeteoDatosDTO(2, "15Minutal", "", ""));
		model.addAttribute("intervalosmeteodatos", intervalosMeteoDatos);
		
		List<IntervaloPlataformasDTO> intervalosPlataformas = new ArrayList<IntervaloPlataformasDTO>();
		intervalosPlataformas.add(new IntervaloPlataformasDTO(1, "DiaADia"));
		intervalosPlataformas.add(new IntervaloPlataformasDTO(2, "MesAMes"));
		model.addAttribute("intervalosplataformas", intervalosPlataformas);
		
		return "timerestrictionsnew";
	}
	
	/**
	 * Method that creates a new time restriction and returns to the time restrictions management panel.
	 * 
	 * @return The view to display after processing the request.
	 */
	@RequestMapping(value = "admin/timerestrictionspanel/new/create", method = RequestMethod.POST)
	public String createNewTimeRestriction(@RequestParam(value = "bbdd", required = true) String bbdd,
			@RequestParam(value = "intervalom", required = true) Integer intervaloMeteoDatos,
			@RequestParam(value = "intervalop", required = true) Integer intervaloPlataformas,
			@RequestParam(value = "error", required = true) String error,
			@RequestParam(value = "tolerancia", required = true) Integer tolerancia,
			@RequestParam(value = "tipo", required = true) Integer tipo
			)
	{
		LOGGER.info("\n\n\n----------------------------- INICIO ------------------------------\n\n\n");
		LOGGER.info("bbdd: " + bbdd);
		LOGGER.info("intervalom: " + intervaloMeteoDatos);
		LOGGER.info("intervalop: " + intervaloPlataformas);
		LOGGER.info("error: " + error);
		LOGGER.info("tolerancia: " + tolerancia);
		LOGGER.info("tipo: " + tipo);
		
		// The interval used depends on the selected database
		if (bbdd.equals(Constants.RestriccionesCodes.BBDD_METEODATOS_CODE))
		{
			LOGGER.info("Base de datos: " + Constants.RestriccionesCodes.BBDD_METEODATOS_CODE);
			
			restriccionService.gardarRestriccion(bbdd, intervaloMeteoDatos, error, tolerancia, tipo);
			
		} else if (bbdd.equals(Constants.RestriccionesCodes.BBDD_PLATAFORMAS_CODE))
		{
			LOGGER.info("Base de datos: " + Constants.RestriccionesCodes.BBDD_PLATAFORMAS_CODE);
			
			restriccionService.gardarRestriccion(bbdd, intervaloPlataformas, error, tolerancia, tipo);
		}
		
		LOGGER.info("\n\n\n----------------------------- FIN ------------------------------\n\n\n");
		
		return "redirect:/admin/timerestrictionspanel";
	}
}
