/*
 * Checks the visor pages, the stored capabilities and the visor services through the full web
 * configuration, with Spring Security applied to a MockMvc rebuilt for each test. A class-wide
 * temporary directory stands in as the apps data path. The capabilities test both posts a document
 * and writes a file into that directory, then reads them back over HTTP. The services test checks
 * that each endpoint accepts only the anonymous API key from UserService.
 */
package org.n52.sos.web;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.authentication;
import static org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers.springSecurity;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.n52.sos.web.auth.CustomPrincipal;
import org.n52.sos.web.config.WebConfig;
import org.n52.sos.web.model.services.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Tests of the jobs of VisorController and of the stored capabilities, through the real configuration and data base.
 */
@SpringJUnitWebConfig(WebConfig.class)
class VisorControllerTest
{
	/**
	 * Static, so every test shares one directory, and the metsos subdirectory made below lasts for
	 * the whole class.
	 */
	@TempDir
	static Path appsData;

	@Autowired
	private WebApplicationContext context;

	@Autowired
	private UserService userService;

	private MockMvc mvc;

	@BeforeAll
	static void appsDataPath() throws Exception
	{
		// The metsos subdirectory must exist before the capabilities test writes
		// getCapabilities.json into it.
		Files.createDirectory(appsData.resolve("metsos"));
		System.setProperty("apps_data_path", appsData.toString());
	}

	@BeforeEach
	void setUp()
	{
		// Applying springSecurity() lets the authentication(...) post-processor used in visorPages
		// set the signed-in user.
		mvc = MockMvcBuilders.webAppContextSetup(context).apply(springSecurity()).build();
	}

	@Test
	void visorPages() throws Exception
	{
		String apiKey = userService.getAnonymousApiKey();
		// Without a signed-in user, the model carries the anonymous key.
		mvc.perform(get("/visor")).andExpect(view().name("visor")).andExpect(model().attribute("apikey", apiKey));
		// A signed-in CustomPrincipal replaces it with the principal's own key, here "own.key".
		mvc.perform(get("/visor").with(authentication(new UsernamePasswordAuthenticationToken(new CustomPrincipal(1, "own.key"), "", List.of()))))
				.andExpect(model().attribute("apikey", "own.key"));
		mvc.perform(get("/visor/content")).andExpect(view().name("visor/index")).andExpect(model().attribute("apikey", apiKey));
	}

	@Test
	void capabilities() throws Exception
	{
		// Before anything is stored, all three downloads answer 404.
		for (String path : new String[] { "/visor/capabilities", "/cliente/capabilities/download/xml", "/cliente/capabilities/download/json" })
		{
			mvc.perform(get(path)).andExpect(status().isNotFound());
		}
		// After this JSON post, both XML endpoints return the posted text "<Capabilities/>"
		// exactly.
		mvc.perform(post("/sos-service/updateCapabilities").contentType(MediaType.APPLICATION_JSON).content("{\"capabilities\": \"<Capabilities/>\"}"))
				.andExpect(status().isOk());
		mvc.perform(get("/visor/capabilities")).andExpect(content().string("<Capabilities/>"));
		mvc.perform(get("/cliente/capabilities/download/xml")).andExpect(content().string("<Capabilities/>"));
		// The JSON download returns the getCapabilities.json file from the apps data path, not the
		// posted document.
		Files.writeString(appsData.resolve("metsos/getCapabilities.json"), "{}");
		mvc.perform(get("/cliente/capabilities/download/json")).andExpect(content().string("{}"));
	}

	@Test
	void visorServices() throws Exception
	{
		// Each pair holds a path under /visor-services/ and a fragment its body must contain; for
		// restricciones, "[" only checks that an opening bracket appears.
		String[][] services = { { "meteodatos/intervalos/config", "\"10Minutal\":{\"id\":1,\"valor\":10,\"unidad\":\"minutos\"}" },
				{ "plataformas/intervalos/config", "\"MesAMes\":{\"id\":2,\"valor\":1,\"unidad\":\"meses\"}" },
				{ "meteodatos/funciones", "{\"id\":1,\"codigo\":\"media\",\"nombre\":\"Media\"}" }, { "restricciones", "[" } };
		for (String[] service : services)
		{
			String path = "/visor-services/" + service[0];
			mvc.perform(get(path).header("apikey", userService.getAnonymousApiKey())).andExpect(status().isOk())
					.andExpect(content().string(containsString(service[1])));
			// Any key other than the anonymous one, such as "other", gets 405 Method Not Allowed
			// instead of data.
			mvc.perform(get(path).header("apikey", "other")).andExpect(status().isMethodNotAllowed());
		}
	}
}
