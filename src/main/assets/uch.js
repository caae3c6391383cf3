// Requests to a UCH socket (http://ADDRESS + socket path), shared by the pages. Each request is
// synchronous, so answers come back in the order they were asked for.

// Sends one request and returns the values the server answers, by path ({} when it fails).
function enviar(socket, cuerpo) {
	var valores = {};
	try {
		var peticion = new XMLHttpRequest();
		peticion.open('POST', socket, false);
		peticion.setRequestHeader('Content-Type', 'text/xml');
		peticion.send(cuerpo);
		if (peticion.status == 200) {
			var doc = new DOMParser().parseFromString(peticion.responseText, 'text/xml');
			var lista = doc.getElementsByTagName('value');
			for (var i = 0; i < lista.length; i++) {
				valores[lista[i].getAttribute('ref')] = lista[i].textContent;
			}
		}
	} catch (e) {
	}
	return valores;
}

function escapar(texto) {
	return String(texto).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

// Reads the value of a path.
function leer(socket, ruta) {
	return enviar(socket, '<getValues><get ref="' + escapar(ruta) + '"/></getValues>')[ruta];
}

// Sets the value of a path and returns the value the server keeps.
function fijar(socket, ruta, valor) {
	return enviar(socket, '<setValues><set ref="' + escapar(ruta) + '">' + escapar(valor) + '</set></setValues>')[ruta];
}

// Invokes a command and returns the values after it.
function invocar(socket, ruta) {
	return enviar(socket, '<invoke ref="' + escapar(ruta) + '"/>');
}
